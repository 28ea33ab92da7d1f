/*
 * Empty public class that declares no members, so it has only the default constructor.
 */
package app.icon;

public class Placeholder {
}
