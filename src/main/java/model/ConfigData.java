/*
 * Declares an empty public class; it holds no state and defines no behaviour.
 */
package model;

public class ConfigData {
}
