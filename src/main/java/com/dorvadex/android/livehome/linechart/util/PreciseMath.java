/*
 * Runs float and double add, subtract, multiply and divide through BigDecimal values built from
 * each number's decimal string, then converts the result back. It also turns an angle in degrees
 * plus a distance around a reference point into x/y coordinates. Callers get one shared instance
 * from getInstance. computePoint writes into a single PointF field and returns that same object,
 * so the next call overwrites the result.
 */
package com.dorvadex.android.livehome.linechart.util;

import android.graphics.PointF;

import java.math.BigDecimal;

public class PreciseMath {

	/**
	 * Every computePoint call returns this same object, so a caller that keeps a result must copy
	 * it first.
	 */
	private PointF point = new PointF();
	private float pointX = 0;
	private float pointY = 0;

	private static PreciseMath instance = null;

	public static synchronized PreciseMath getInstance() {
		if (instance == null) {
			instance = new PreciseMath();
		}
		return instance;
	}

	private void resetPoint() {
		pointX = pointY = 0;
		point.x = pointX;
		point.y = pointY;
	}

	public PointF computePoint(float referenceX, float referenceY,
			float visualRadian, float targetDegree) {
		this.resetPoint();
		// A zero angle or zero distance returns the point set to (0, 0).
		if (Float.compare(targetDegree, 0) == 0
				|| Float.compare(visualRadian, 0) == 0) {
			return point;
		}

		// Degrees to radians via π × degree / 180, with the division rounded to 10 places: 60°
		// gives 0.3333333333 × π ≈ 1.0472.
		float radian = (float) (3.1415926535897931 * this.divideFloatDefault(
				targetDegree, 180F));
		if (Float.compare(radian, 0) <= -1) {
			pointX = pointY = 0;
		}

		// Below 90°, negatives included, cos and sin are used directly: reference (100, 100),
		// distance 10 and 60° give (105, 108.66).
		if (Float.compare(targetDegree, 90F) <= -1) {
			pointX = this.addFloat(referenceX, visualRadian * (float) Math.cos(radian));
			pointY = this.addFloat(referenceY, visualRadian * (float) Math.sin(radian));
		} else {
			if (Float.compare(targetDegree, 0) == 0) {
				pointX = referenceX;
				pointY = this.addFloat(referenceY, visualRadian);
			} else if (Float.compare(targetDegree, 90F) == 1
					&& Float.compare(targetDegree, 180F) <= -1) {
				// Between 90° and 180° the angle is mirrored to 180 − degree and x moves left:
				// 135° uses 45° and gives (92.93, 107.07) for the same reference.
				float otherRadian = (float) (3.1415926535897931 
						* this.subtractFloat(180, targetDegree) / 180.0);
				float otherRadianX = this.subtractFloat(referenceX, (float) (visualRadian * Math
						.cos(otherRadian)));
				float otherRadianY = this.addFloat(referenceY, (float) (visualRadian * Math
						.sin(otherRadian)));
				pointX = otherRadianX;
				pointY = otherRadianY;
			} else {
				if (Float.compare(targetDegree, 180F) == 0) {
					pointX = (referenceX - visualRadian);
					pointY = referenceY;
				} else if (Float.compare(targetDegree, 180F) == 1
						&& Float.compare(targetDegree, 270F) <= -1) {
					// Between 180° and 270° the angle is measured past 180° and both coordinates
					// decrease.
					float otherRadian = (float) (3.1415926535897931 
							* this.subtractFloat(targetDegree, 180F) / 180.0);
					float otherRadianX = this.subtractFloat(referenceX, (float) (visualRadian * Math
							.cos(otherRadian)));
					float otherRadianY = this.subtractFloat(referenceY, (float) (visualRadian * Math
							.sin(otherRadian)));
					pointX = otherRadianX;
					pointY = otherRadianY;
				} else if (Float.compare(targetDegree, 270F) == 0) {
					pointX = referenceX;
					pointY = this.subtractFloat(referenceY, visualRadian);
				} else {
					// Covers exactly 90°, above 270° and 360° or more, using 360 − degree: at 90°
					// the mirrored 270° gives cos ≈ 0 and sin = −1, so the point is (referenceX,
					// referenceY + distance).
					float otherRadian = (float) (3.1415926535897931 
							* this.subtractFloat(360F, targetDegree) / 180.0);
					float otherRadianX = this.addFloat(referenceX, (float) (visualRadian * Math
							.cos(otherRadian)));
					float otherRadianY = this.subtractFloat(referenceY, (float) (visualRadian * Math
							.sin(otherRadian)));
					pointX = otherRadianX;
					pointY = otherRadianY;
				}
			}
		}

		point.x = pointX;
		point.y = pointY;
		return point;
	}

	public float multiplyFloat(float v1, float v2) {
		// Float.toString supplies the short decimal form, so BigDecimal works on those digits and
		// the result is rounded back to float; NaN or infinite inputs make the BigDecimal
		// constructor throw NumberFormatException.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.multiply(b2).floatValue();
	}

	public float addFloat(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.add(b2).floatValue();
	}

	public float subtractFloat(float v1, float v2) {
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	public float divideFloatDefault(float dividend, float divisor) {
		return this.divideFloatScaled(dividend, divisor, 10);
	}

	/**
	 * A negative scale throws; a divisor equal to 0 returns 0 without dividing; otherwise the
	 * quotient is rounded half-up to scale places before conversion, so 2 ÷ 3 at scale 2 gives
	 * 0.67.
	 */
	public float divideFloatScaled(float dividend, float divisor, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		int floatResult = Float.compare(divisor, 0F);
		float rtnVal = 0;
		if (floatResult != 0) {
			BigDecimal bDividend = new BigDecimal(Float.toString(dividend));
			BigDecimal bDivisor = new BigDecimal(Float.toString(divisor));
			rtnVal = bDividend.divide(bDivisor, scale, BigDecimal.ROUND_HALF_UP)
					.floatValue();
		}

		return rtnVal;
	}

	public float toFloat(double value) {
		// Narrowing conversion: doubles beyond float range become infinity, and small ones lose
		// precision.
		return new Double(value).floatValue();
	}

	public double addDouble(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	public double subtractDouble(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	public double divideDoubleDefault(double dividend, double divisor) {
		return this.divideDoubleScaled(dividend, divisor, 10);
	}

	/**
	 * Same rules as divideFloatScaled on doubles: 1 ÷ 3 at the default scale of 10 gives
	 * 0.3333333333.
	 */
	public double divideDoubleScaled(double dividend, double divisor, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		int doubleResult = Double.compare(divisor, 0D);
		double rtnVal = 0;
		if (doubleResult != 0) {
			BigDecimal bDividend = new BigDecimal(Double.toString(dividend));
			BigDecimal bDivisor = new BigDecimal(Double.toString(divisor));
			rtnVal = bDividend.divide(bDivisor, scale, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		}
		return rtnVal;
	}
}
