package com.fenroro.chips;

public final class R {

	public static final class anim {
		private anim() {
		}
	}

	public static final class attr {
		private attr() {
		}
	}

	public static final class bool {
		private bool() {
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

	public static final class interpolator {
		private interpolator() {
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
		private style() {
		}
	}

	public static final class styleable {
		public static final int[] chipAttrs = {2130968743, 2130968744, 2130968748, 2130968860, 2130968861, 2130968862, 2130968863, 2130969135};
		public static final int[] chipsAttrs = {16842904, 16842906, 16843088, 2130968629, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130969015, 2130969016, 2130969020, 2130969021, 2130969022, 2130969138, 2130969139, 2130969140, 2130969253, 2130969521};
		public static final int[] viewAttrs = {16843040};

		private styleable() {
		}
	}

	private R() {
	}
}
