package com.raltevo.android.vhbuildertools.F6;

import com.raltevo.android.vhbuildertools.w6.Strategy;
import com.raltevo.android.vhbuildertools.y6.PrimaryStrategy;
import com.raltevo.android.vhbuildertools.y6.QuaternaryStrategy;
import com.raltevo.android.vhbuildertools.y6.QuinaryStrategy;
import com.raltevo.android.vhbuildertools.y6.SecondaryStrategy;
import com.raltevo.android.vhbuildertools.y6.TertiaryStrategy;

/**
 * Factory to create different instances of {@link Strategy}.
 *
 */
public final class StrategyFactory {

	/**
	 * Create the first strategy.
	 * @return An instance of {@link PrimaryStrategy}
	 */
	public static Strategy createPrimary() {
		// Every create method returns a new instance per call; nothing is cached, so callers that
		// need one shared strategy must keep it themselves.
		return new PrimaryStrategy();
	}

	/**
	 * Create the second strategy.
	 * @return An instance of {@link SecondaryStrategy}
	 */
	public static Strategy createSecondary() {
		return new SecondaryStrategy();
	}

	/**
	 * Create the third strategy.
	 * @return An instance of {@link TertiaryStrategy}
	 */
	public static Strategy createTertiary() {
		return new TertiaryStrategy();
	}

	/**
	 * Create the fourth strategy.
	 * @return An instance of {@link QuaternaryStrategy}
	 */
	public static Strategy createQuaternary() {
		return new QuaternaryStrategy();
	}

	/**
	 * Create the fifth strategy.
	 * @return An instance of {@link QuinaryStrategy}
	 */
	public static Strategy createQuinary() {
		// The return type is Strategy, so callers cannot depend on QuinaryStrategy without a cast.
		return new QuinaryStrategy();
	}

}
