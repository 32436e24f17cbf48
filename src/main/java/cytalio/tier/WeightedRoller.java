/*
 * Picks one value at random, with odds proportional to its weight. Returns empty when the weights
 * sum to zero or less.
 */
package cytalio.tier;

import java.util.List;
import java.util.Optional;
import java.util.random.RandomGenerator;

final class WeightedRoller {
	private WeightedRoller() {
	}

	static <T extends Weighted> Optional<T> choose(List<T> values, RandomGenerator random) {
		double total = values.stream().mapToDouble(Weighted::weight).sum();
		if (total <= 0.0) {
			return Optional.empty();
		}

		// For weights 1 and 3, the total is 4. A cursor of 2.5 drops to 1.5, then to -1.5, so the
		// second value wins.
		double cursor = random.nextDouble(total);
		for (T value : values) {
			cursor -= value.weight();
			if (cursor <= 0.0) {
				return Optional.of(value);
			}
		}
		return Optional.empty();
	}

	interface Weighted {
		double weight();
	}
}
