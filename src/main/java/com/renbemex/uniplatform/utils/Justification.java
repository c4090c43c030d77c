package com.renbemex.uniplatform.utils;

public class Justification {
    public static final Justification ABSOLUTE_CENTER = new Justification(Horizontal.HCENTER, Vertical.VCENTER);
    public static final Justification BOTTOM_CENTER = new Justification(Horizontal.HCENTER, Vertical.BOTTOM);
    public static final Justification TOP_CENTER = new Justification(Horizontal.HCENTER, Vertical.TOP);
    public static final Justification TOP_LEFT = new Justification(Horizontal.LEFT, Vertical.TOP);
    public static final Justification TOP_RIGHT = new Justification(Horizontal.RIGHT, Vertical.TOP);
    private Horizontal horizontal;
    private Vertical vertical;

    public Justification() {
        this(Horizontal.HCENTER, Vertical.VCENTER);
    }

    public Justification(Horizontal horizontal2, Vertical vertical2) {
        this.horizontal = horizontal2;
        this.vertical = vertical2;
    }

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

    public void setHorizontal(Horizontal horizontal2) {
        this.horizontal = horizontal2;
    }

    public void setHorizontal(String horizontalName) {
        this.horizontal = Horizontal.fromName(horizontalName);
    }

    public void setVertical(Vertical vertical2) {
        this.vertical = vertical2;
    }

    public void setVertical(String verticalName) {
        this.vertical = Vertical.fromName(verticalName);
    }

    public static class Horizontal {
        public static final Horizontal HCENTER = new Horizontal("hcenter");
        public static final Horizontal LEFT = new Horizontal("left");
        public static final Horizontal RIGHT = new Horizontal("right");
        private static final Horizontal[] all;
        private String name;

        static {
            Horizontal[] horizontalArr = new Horizontal[3];
            horizontalArr[0] = HCENTER;
            horizontalArr[1] = RIGHT;
            horizontalArr[2] = LEFT;
            all = horizontalArr;
        }

        private Horizontal(String name2) {
            this.name = name2;
        }

        public static Horizontal fromName(String name2) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equalsIgnoreCase(name2)) {
                    return all[i];
                }
            }
            return HCENTER;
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

        public int hashCode() {
            int i = 0;
            int result = 31;
            if (this.name != null) {
                i = this.name.hashCode();
            }
            return result + i;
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

    public static class Vertical {
        public static final Vertical BOTTOM = new Vertical("bottom");
        public static final Vertical TOP = new Vertical("top");
        public static final Vertical VCENTER = new Vertical("vcenter");
        private static final Vertical[] all;
        private String name;

        static {
            Vertical[] verticalArr = new Vertical[3];
            verticalArr[0] = VCENTER;
            verticalArr[1] = TOP;
            verticalArr[2] = BOTTOM;
            all = verticalArr;
        }

        private Vertical(String name2) {
            this.name = name2;
        }

        public static Vertical fromName(String name2) {
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equalsIgnoreCase(name2)) {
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
            int i = 0;
            int result = 31;
            if (this.name != null) {
                i = this.name.hashCode();
            }
            return result + i;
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
