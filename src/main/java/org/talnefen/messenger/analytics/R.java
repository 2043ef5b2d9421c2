package org.talnefen.messenger.analytics;

public final class R {
    private R() {
    }

    public final static class anim {
        private anim() {
        }
    }

    public final static class array {
        private array() {
        }
    }

    public final static class attr {
        private attr() {
        }
    }

    public final static class bool {
        private bool() {
        }
    }

    public final static class color {
        private color() {
        }
    }

    public final static class dimen {
        private dimen() {
        }
    }

    public final static class drawable {
        private drawable() {
        }
    }

    public final static class id {
        private id() {
        }
    }

    public final static class integer {
        private integer() {
        }
    }

    public final static class interpolator {
        private interpolator() {
        }
    }

    public final static class layout {
        private layout() {
        }
    }

    public final static class string {
        private string() {
        }
    }

    public final static class style {
        private style() {
        }
    }

    public final static class styleable {
        private styleable() {
        }
    }
}
