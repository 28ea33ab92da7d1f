package app.icon;

/** The factory CornerSpec names for its corners; nothing asks it for one yet. */
public class CornerFactory {
}
