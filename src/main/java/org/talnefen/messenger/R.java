package org.talnefen.messenger;

public final class R {

	public static final class anim {
		private anim() {
		}
	}

	public static final class animator {
		private animator() {
		}
	}

	public static final class array {
		private array() {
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

	public static final class menu {
		private menu() {
		}
	}

	public static final class mipmap {
		private mipmap() {
		}
	}

	public static final class plurals {
		private plurals() {
		}
	}

	public static final class raw {
		private raw() {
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
		public static final int[] listAttrs = {2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969342, 2130969656};
		public static final int[] singleAttrs = {2130968631};

		private styleable() {
		}
	}

	public static final class xml {
		private xml() {
		}
	}

	private R() {
	}
}
