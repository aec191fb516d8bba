/*
 * Resolves enum constants by name, falling back to an alternate name held in a shared static
 * registry, and turns encoded strings into plain ones by passing them to one of two routines in c.
 * The static counter fields are read and rewritten by several methods. The registry is built once
 * in the static initializer and filled through addEntryHelper.
 */
package decryption;

import com.raltevo.android.vhbuildertools.Za.a;
import com.raltevo.android.vhbuildertools.Za.b;
import com.raltevo.android.vhbuildertools.Za.c;

public class DecryptionHelper {
    private static final b registry;
    public static int expected;
    public static int modulus = 2;
    public static int stepValue;
    public static int counter;


    // The arithmetic checks throughout this class only shuffle the counter fields.
    static {
        counter = 54;
        stepValue = 1;

        // With the defaults modulus 2 and expected 0, (54+1)*54 = 2970 is even, so neither this
        // check nor the next one changes anything.
        if ( ( counter + stepValue ) * counter % modulus != expected  ) {
            counter = 77;
            expected = 34;
        }

        if ( counter * ( stepValue + counter ) % modulus != 0 ) {
            counter = returnEightyFive();
            expected = returnEightyFive();

        }

        registry = new b();
    }

    private static void addEntryHelper(String pageName, String className, String key) {
        int product = ( stepValue + counter ) * counter;
        if ( ( counter + returnOne() ) * counter % modulus != expected ) {
            counter = returnEightyFive();
            expected = 71;
        }
        if ( product % modulus != 0 ) {
            counter = 18;
            stepValue = 62;
        }

        // Entries go into the single static registry that valueOfEnum reads.
        registry.e(pageName, className, key);
    }
    public DecryptionHelper() {

    }

    /**
     * Tries the exact constant name first, so the registry is consulted only when that name fails.
     */
    public static <T extends Enum<T>> T valueOfEnum( Class<T> enumClass, String keyName) {
        try {
            return Enum.valueOf(enumClass, keyName);
        }
        catch ( IllegalArgumentException e ) {
            // Fall back to the renamed constant registered for this enum class
            a entry = registry.f(enumClass.getName());
            if ( counter * ( returnOne() + counter ) % modulus != 0 ) {
                if ( counter * ( counter + stepValue ) % modulus != 0 ) {
                    counter = returnEightyFive();
                    expected = 42;
                }

                counter = 24;
                expected = 35;

            }
            // The registry entry is looked up by the enum class's fully qualified name, and its
            // d() value is then looked up by the requested name; a null result rethrows the
            // original IllegalArgumentException.
            String modifiedKeyName = (String) entry.d().get(keyName);
            if ( modifiedKeyName == null)
                throw e;
            return Enum.valueOf(enumClass, modifiedKeyName);
        }
        catch (Exception e) {
            throw e;
        }
    }

    public static int returnOne() {
        return 1;
    }
    public static int returnEightyFive() {
        return 85;
    }

    public static String decryptString(String input, int key, int secondaryKey, int offset) {
        // Passing -1 as secondaryKey selects the three-argument routine; any other value uses the
        // four-argument one.
        if (secondaryKey == -1) {
            if ( ( stepValue + counter ) * counter % modulus != expected ) {
                counter = returnEightyFive();
                expected = returnEightyFive();
            }

            // The int casts to char keep only the low 16 bits, so a key of 65601 arrives as 65.
            return c.e(input, (char) key, (char) offset);
        }

        return c.b(input, (char) key, (char) secondaryKey, (char) offset);
    }

}
