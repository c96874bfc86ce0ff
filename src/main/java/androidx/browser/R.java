package androidx.browser;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        public static final int a = 2131165315;

        public static final int b = 2131165316;

        private dimen() {
        }
    }

    public static final class id {
        public static final int a = 2131362071;

        public static final int b = 2131362072;

        private id() {
        }
    }

    public static final class layout {
        public static final int a = 2131558453;

        private layout() {
        }
    }

    public static final class string {
        public static final int a = 2131951779;

        private string() {
        }
    }

    public static final class xml {
        private xml() {
        }
    }
}
