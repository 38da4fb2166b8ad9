/*
 * Static helpers shared by the bet-line classes. Factorial feeds Portfolio (combinations) and
 * Permutation, which yield bet counts. The others produce a random integer, scale a pixel size
 * from the static width, and raise an int to a power.
 */
package cls.taishan.gamebet.logic;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 功能：数学工具类
 *
 */
public class MathTools {
	private static final Random GENERATOR = new SecureRandom();

	/** 阶乘计算
	 * @param a
	 * @return
	 */
	public static BigInteger Factorial(int a) {
		BigInteger factorial;
		// Any a ≤ 0 gives 1. Recursion depth equals a.
		if (a > 0) {
			factorial = BigInteger.valueOf(a).multiply(Factorial(a - 1));
		} else {
			factorial = BigInteger.ONE;
		}
		return factorial;
	}

	/** 求组合公式结果
	 * @param m
	 * @param n
	 * @return
	 */
	public static int Portfolio(int m, int n) {
		// m < n gives 0, and m == n or n == 0 gives 1 without computing factorials.
		if (m < n) {
			return 0;
		}
		if (m == n || n == 0) {
			return 1;
		}
		BigDecimal m1 = new BigDecimal(Factorial(n));
		BigDecimal m2 = new BigDecimal(Factorial(m - n));
		BigDecimal m3 = m1.multiply(m2);
		BigDecimal m4 = new BigDecimal(Factorial(m));
		// The division keeps the dividend's scale of zero, and it is exact for a true binomial
		// coefficient: C(5,2)=120/(2·6)=10.
		BigDecimal result = m4.divide(m3, 5);
		return result.intValue();
	}

	/** 求排序公式结果
	 * @param n
	 * @param m
	 * @return
	 */
	public static int Permutation(int n, int m) {
		if (n < m) {
			return 0;
		}
		if (n == m) {
			return Factorial(n).intValue();
		}
		return Factorial(n).divide(Factorial(n - m)).intValue();
	}

	/** 产生随机整数
	 * @param mod
	 * @return
	 */
	public static int getRandom(int mod) {
		Random generator = GENERATOR;
		Double d = Double.valueOf(generator.nextDouble());
		// For positive mod the result lies in 1..mod.
		return (int) Math.ceil(d * 100000) % mod + 1;
	}

	/** 根据屏幕分辨率百分比返回绝对屏幕分辨率大小
	 * @param a
	 * @return
	 */
	public static int Pixel(int a) {
		// Scales from a 640-unit baseline: a=320 with width 1080 gives 540. The static width must
		// be set before this is called.
		return (int) Math.ceil(a / 640f * width);
	}

	/** A的B次方
	 * @param a
	 * @param b
	 * @return
	 */
	public static int Power(int a, int b) {
		// b ≤ 0 returns 1. The int product wraps on overflow.
		int power = 1;
		for (int i = 1; i <= b; i++) {
			power *= a;
		}
		return power;
	}

	public static int width;
	public static int height;
}
