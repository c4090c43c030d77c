/*
 * Pairs a horizontal and a vertical alignment, each taken from a fixed set of named instances. The
 * string constructor and setters map names case-insensitively through fromName, so unknown or null
 * names fall back to center rather than failing. The predefined pairs are shared constants, and
 * equality compares names, so checks such as isLeft work on any instance.
 */
package com.renbemex.uniplatform.utils;

public class Justification {
    public static final Justification ABSOLUTE_CENTER = new Justification(Horizontal.HCENTER, Vertical.VCENTER);
    public static final Justification BOTTOM_CENTER = new Justification(Horizontal.HCENTER, Vertical.BOTTOM);
    public static final Justification TOP_CENTER = new Justification(Horizontal.HCENTER, Vertical.TOP);
    public static final Justification TOP_LEFT = new Justification(Horizontal.LEFT, Vertical.TOP);
    public static final Justification TOP_RIGHT = new Justification(Horizontal.RIGHT, Vertical.TOP);
    private Horizontal horizontal;
    private Vertical vertical;

    /**
     * Centered on both axes by default.
     */
    public Justification() {
        this(Horizontal.HCENTER, Vertical.VCENTER);
    }

    public Justification(Horizontal horizontal, Vertical vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    /**
     * Example: ("LEFT", "bottom") gives LEFT and BOTTOM; ("middle", null) gives HCENTER and
     * VCENTER.
     */
    public Justification(String horizontalName, String verticalName) {
        setHorizontal(horizontalName);
        setVertical(verticalName);
    }

    public Horizontal getHorizontal() {
        return this.horizontal;
    }

    public Vertical getVertical() {
        return this.vertical;
    }

    public void setHorizontal(Horizontal horizontal) {
        this.horizontal = horizontal;
    }

    public void setHorizontal(String horizontalName) {
        this.horizontal = Horizontal.fromName(horizontalName);
    }

    public void setVertical(Vertical vertical) {
        this.vertical = vertical;
    }

    public void setVertical(String verticalName) {
        this.vertical = Vertical.fromName(verticalName);
    }

    /**
     * Only the three constants exist, because the constructor is private to this class.
     */
    public static class Horizontal {
        public static final Horizontal HCENTER = new Horizontal("hcenter");
        public static final Horizontal LEFT = new Horizontal("left");
        public static final Horizontal RIGHT = new Horizontal("right");
        /**
         * Search order for fromName; the names are distinct, so the order does not change the
         * result.
         */
        private static final Horizontal[] all = {HCENTER, RIGHT, LEFT};
        private String name;

        private Horizontal(String name) {
            this.name = name;
        }

        /**
         * equalsIgnoreCase returns false for null, so a null name also reaches the HCENTER
         * fallback.
         */
        public static Horizontal fromName(String name) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equalsIgnoreCase(name)) {
                    return all[i];
                }
            }
            return HCENTER;
        }

        /**
         * Compares by name rather than identity; with only the fixed constants this gives the same
         * result as identity.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Horizontal other = (Horizontal) obj;
            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }
            return true;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Built from the name alone, so it agrees with equals.
         */
        public int hashCode() {
            return 31 + (this.name == null ? 0 : this.name.hashCode());
        }

        public boolean isCenter() {
            return equals(HCENTER);
        }

        public boolean isLeft() {
            return equals(LEFT);
        }

        public boolean isRight() {
            return equals(RIGHT);
        }
    }

    /**
     * Same pattern as Horizontal, for the vertical axis.
     */
    public static class Vertical {
        public static final Vertical BOTTOM = new Vertical("bottom");
        public static final Vertical TOP = new Vertical("top");
        public static final Vertical VCENTER = new Vertical("vcenter");
        private static final Vertical[] all = {VCENTER, TOP, BOTTOM};
        private String name;

        private Vertical(String name) {
            this.name = name;
        }

        /**
         * Unknown or null names give VCENTER, while "Top" matches TOP regardless of case.
         */
        public static Vertical fromName(String name) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equalsIgnoreCase(name)) {
                    return all[i];
                }
            }
            return VCENTER;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Vertical other = (Vertical) obj;
            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }
            return true;
        }

        public String getName() {
            return this.name;
        }

        public int hashCode() {
            return 31 + (this.name == null ? 0 : this.name.hashCode());
        }

        public boolean isBottom() {
            return equals(BOTTOM);
        }

        public boolean isCenter() {
            return equals(VCENTER);
        }

        public boolean isTop() {
            return equals(TOP);
        }
    }
}
