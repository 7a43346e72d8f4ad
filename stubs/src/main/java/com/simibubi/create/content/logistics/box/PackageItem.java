// Stand-in for Create's PackageItem: only its address matcher. Addresses match ignoring case and surrounding
// spaces; a '*' in either one stands for any run of characters.
package com.simibubi.create.content.logistics.box;

import java.util.Locale;
import java.util.regex.Pattern;

public class PackageItem {
    public static boolean matchAddress(String address, String filter) {
        String a = address.trim().toLowerCase(Locale.ROOT);
        String b = filter.trim().toLowerCase(Locale.ROOT);
        return glob(b).matcher(a).matches() || glob(a).matcher(b).matches();
    }

    private static Pattern glob(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (String part : pattern.split("\\*", -1)) {
            if (!regex.isEmpty())
                regex.append(".*");
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }
}
