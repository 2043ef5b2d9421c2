/*
 * States of the intro video player, each a subclass with a shared INSTANCE created when the
 * subclass loads. IntroPresenter keeps the current state, and its listeners switch between states:
 * toggleIntro sets Playing, an error sets Failed, and a completion moves Completed to Paused or
 * Playing to Failed. ReplayRunnable tests for Paused with equals against Paused.INSTANCE, and
 * these classes don't override equals. A separately constructed Paused would therefore not match,
 * so always assign the INSTANCE values.
 */
package app.intro.state;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PlayerState {

    public static final class Idle extends PlayerState {
        public static final Idle INSTANCE;

	    public Idle() {
	        super(null);
	    }

	    static {
	        INSTANCE = new Idle();
	    }
	}

    public static final class Completed extends PlayerState {
        public static final Completed INSTANCE;

        public Completed() {
            super(null);
        }

        static {
            INSTANCE = new Completed();
        }
    }

    public static final class Paused extends PlayerState {
        public static final Paused INSTANCE;

        public Paused() {
            super(null);
        }

        static {
            INSTANCE = new Paused();
        }
    }

    public static final class Playing extends PlayerState {
        public static final Playing INSTANCE;

	    public Playing() {
	        super(null);
	    }

	    static {
	        INSTANCE = new Playing();
	    }
	}

    public static final class Failed extends PlayerState {
        public static final Failed INSTANCE;

        public Failed() {
            super(null);
        }

        static {
            INSTANCE = new Failed();
        }
    }

    public PlayerState(DefaultConstructorMarker marker) {
    }
}
