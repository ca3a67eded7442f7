/*
 * Declares an empty public class; instances carry no fields and no methods.
 */
package model;

public class InitOptions {
}
