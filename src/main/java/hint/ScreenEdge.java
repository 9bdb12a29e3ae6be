package hint;

/** The edge of its target that a hint appears at. */
public enum ScreenEdge { TOP, BOTTOM, LEFT, RIGHT }
