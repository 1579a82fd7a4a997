/*
 * Generates random ints in half-open ranges and random subsets of int arrays. Subsets are drawn by
 * a partial Fisher–Yates shuffle that reorders the input array in place.
 */
package com.obdatro.imaster.utils;

import java.util.Random;

public class RandomUtils {
	/**
	 * Returns a value in [0, bound); a bound of 0 or less gives 0.
	 */
	public static int randomInt(int bound) {
		return randomIntInRange(0, bound);
	}

	/**
	 * [min, max)
	 */
	public static int randomIntInRange(int min, int max) {
		// Reversed or empty ranges return a value instead of throwing: 0 when min > max, and min
		// when they are equal.
		if(min > max) return 0;
		if(min == max) return min;
		// A new Random is created on every call.
		return min + new Random().nextInt(max - min);
	}
	
	public static int[] randomSubsetAll(int[] values) {
		if(values == null) return null;
		// The size comes from randomInt, so it lies between 0 and length - 1 and never covers the
		// whole array. An empty array yields an empty result.
		return randomSubset(values, randomInt(values.length));
	}
	
	public static int[] randomSubset(int[] values, int number) {
		// Returns null for a null array, a negative count or a count larger than the array.
		if(values == null || number < 0) return null;
		int maxIndex = values.length;
		if(maxIndex < number) return null;
		int subscript;
		int tempValue;
		int[] result = new int[number];
		// Trace for [10, 20, 30] with number 2: a pick at index 0 takes 10 and swaps it to the
		// end, giving [30, 20, 10]. The next pick, from [0, 2), can only take 30 or 20.
		for(int i = 1; i <= number; i++) {
			// 初始，maxIndex = values.length，后面依次递减，保证下标不重复
			subscript = randomInt(maxIndex--);
			
			// 记录subscript处的值
			result[i - 1] = values[subscript];
			
			// maxIndex处的值赋给subscript，使用过的放在后面
			tempValue = values[maxIndex];
			// Swapping the used value past maxIndex keeps it out of later picks, which is why the
			// caller's array comes back reordered.
			values[maxIndex] = values[subscript];
			values[subscript] = tempValue;
		}
		return result;
	}
}
