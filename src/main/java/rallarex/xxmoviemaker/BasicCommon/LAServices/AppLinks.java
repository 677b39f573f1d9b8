/*
 * Holds the privacy policy address as a mutable static string.
 */
package rallarex.xxmoviemaker.BasicCommon.LAServices;

public class AppLinks {
    public static String privacyPolicyUrl = "https://example.com/privacy";
}
