package androidx.coordinatorlayout;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int a = 2130968963;

        private attr() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        public static final int a = 2132018399;

        private style() {
        }
    }

    public static final class styleable {
        public static final int c = 0;
        public static final int d = 1;
        public static final int[] a = new int[]{16843173, 16843551, 16844359, 2130968671, 2130969268};
        public static final int[] b = new int[]{2130969267, 2130969792};
        public static final int f = 0;
        public static final int g = 1;
        public static final int h = 2;
        public static final int i = 3;
        public static final int j = 4;
        public static final int k = 5;
        public static final int l = 6;
        public static final int[] e = new int[]{16842931, 2130969278, 2130969279, 2130969280, 2130969329, 2130969339, 2130969340};
        public static final int[] m = new int[]{2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163};
        public static final int[] n = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969155, 2130969164, 2130969165, 2130969166, 2130970000};
        public static final int[] o = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] p = new int[]{16843173, 16844052};

        private styleable() {
        }
    }
}
