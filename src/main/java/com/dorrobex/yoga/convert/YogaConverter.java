/*
 * Translates the integer codes used by callers into Yoga layout enums, and strings into YogaValue.
 * Each mapping is a switch with a fixed fallback, so out-of-range codes never throw.
 * toPositionTypeCode maps in the opposite direction.
 */
package com.dorrobex.yoga.convert;

import com.dorrobex.third.yoga.YogaAlign;
import com.dorrobex.third.yoga.YogaDisplay;
import com.dorrobex.third.yoga.YogaEdge;
import com.dorrobex.third.yoga.YogaFlexDirection;
import com.dorrobex.third.yoga.YogaJustify;
import com.dorrobex.third.yoga.YogaOverflow;
import com.dorrobex.third.yoga.YogaPositionType;
import com.dorrobex.third.yoga.YogaValue;
import com.dorrobex.third.yoga.YogaWrap;

public class YogaConverter {

	/**
	 * Only the number of the parsed value is returned; its unit is dropped.
	 */
	public static float parseFloat(String value) {
		YogaValue yogaValue = YogaValue.parse(value);
		return yogaValue.value;

	}

	/**
	 * Codes 0 to 3; any other code gives COLUMN, the same as 2.
	 */
	public static YogaFlexDirection toFlexDirection(int value) {
        switch (value) {
		case 0:
			return YogaFlexDirection.ROW;
        case 1:
        	return YogaFlexDirection.ROW_REVERSE;
        case 2:
        	return YogaFlexDirection.COLUMN;
        case 3:
        	return YogaFlexDirection.COLUMN_REVERSE;
        	
        default:
            break;
        }
        return YogaFlexDirection.COLUMN;
	}

	public static YogaValue parseValue(String str) {
		return YogaValue.parse(str);
	}

	/**
	 * Codes 0 to 2; any other code gives NO_WRAP.
	 */
	public static YogaWrap toWrap(int value) {
		switch (value) {
		case 0:
			return YogaWrap.NO_WRAP;
		case 1:
			return YogaWrap.WRAP;
		case 2:
			return YogaWrap.WRAP_REVERSE;
		}
		return YogaWrap.NO_WRAP;
	}

	/**
	 * Codes 0 to 7 name single edges or axes; any other code, such as 8 or -1, means ALL.
	 */
	public static YogaEdge toEdge(int edge) {
		switch (edge) {
		case 0:
			return YogaEdge.LEFT;
		case 1:
			return YogaEdge.TOP;
		case 2:
			return YogaEdge.RIGHT;
		case 3:
			return YogaEdge.BOTTOM;
		case 4:
			return YogaEdge.START;
		case 5:
			return YogaEdge.END;
		case 6:
			return YogaEdge.HORIZONTAL;
		case 7:
			return YogaEdge.VERTICAL;
		default:
			return YogaEdge.ALL;
		}
	}

	/**
	 * Code 3 has no case here and falls back to FLEX_START, whereas in toAlignItems it means
	 * BASELINE.
	 */
	public static final YogaAlign toAlignSelf(int align) {
		switch (align) {
		case -1:
			return YogaAlign.AUTO;
		case 1:
			return YogaAlign.FLEX_END;
        case 2:
            return YogaAlign.CENTER;
        case 4:
            return YogaAlign.STRETCH;
		case 0:
		default:
			return YogaAlign.FLEX_START;
		
		}
	}

	/**
	 * Code 5 is AUTO here; unknown codes give FLEX_START.
	 */
	public static YogaAlign toAlignItems(int value) {
		switch (value) {
		case 1:
			return YogaAlign.FLEX_END;
		case 2:
			return YogaAlign.CENTER;
		case 3:
			return YogaAlign.BASELINE;
		case 4:
			return YogaAlign.STRETCH;
		case 5:
			return YogaAlign.AUTO;
		case 0:
		default:
			return YogaAlign.FLEX_START;
		}
	}

	/**
	 * Codes 3 to 5 choose the spacing modes; unknown codes give FLEX_START.
	 */
	public static YogaJustify toJustify(int value) {
		switch (value) {
		case 1:
			return YogaJustify.FLEX_END;
		case 2:
			return YogaJustify.CENTER;
		case 3:
			return YogaJustify.SPACE_BETWEEN;
		case 4:
			return YogaJustify.SPACE_AROUND;
		case 5:
			return YogaJustify.SPACE_EVENLY;
		case 0:
		default:
			return YogaJustify.FLEX_START;
		}
	}

	/**
	 * Unlike toAlignItems, codes 3 and 4 are spacing modes here and STRETCH is 5.
	 */
	public static YogaAlign toAlignContent(int value) {
		switch (value) {
		case 1:
			return YogaAlign.FLEX_END;
		case 2:
			return YogaAlign.CENTER;
		case 3:
			return YogaAlign.SPACE_BETWEEN;
		case 4:
			return YogaAlign.SPACE_AROUND;
		case 5:
			return YogaAlign.STRETCH;
		case 6:
			return YogaAlign.AUTO;
		case 0:
		default:
			return YogaAlign.FLEX_START;
		}
	}

	/**
	 * Unknown codes give VISIBLE, the same as 0.
	 */
	public static final YogaOverflow toOverflow(int value) {
		switch (value) {
		case 0:
			return YogaOverflow.VISIBLE;
		case 1:
			return YogaOverflow.HIDDEN;
        case 2:
            return YogaOverflow.SCROLL;
		}
		return YogaOverflow.VISIBLE;
	}

	/**
	 * Only code 1 hides the node; every other code gives FLEX.
	 */
	public static final YogaDisplay toDisplay(int value) {
		switch (value) {
		case 0:
			return YogaDisplay.FLEX;
		case 1:
			return YogaDisplay.NONE;
		}
		return YogaDisplay.FLEX;
	}

	/**
	 * The fallback is RELATIVE, not STATIC, even though STATIC is code 0.
	 */
	public static final YogaPositionType toPositionType(int position) {
		switch (position) {
		case 0:
			return YogaPositionType.STATIC;
		case 1:
			return YogaPositionType.RELATIVE;
		case 2:
			return YogaPositionType.ABSOLUTE;
		default:
			return YogaPositionType.RELATIVE;
		}
	}

	// Inverse of toPositionType: STATIC -> 0, RELATIVE -> 1, ABSOLUTE -> 2
	public static final int toPositionTypeCode(YogaPositionType positionType) {
		// Any constant not listed returns 1, matching toPositionType's fallback; a null argument
		// throws NullPointerException in the switch.
		switch (positionType) {
		case STATIC:
			return 0;
		case RELATIVE:
			return 1;
		case ABSOLUTE:
			return 2;
		}
		return 1;
	}
}
