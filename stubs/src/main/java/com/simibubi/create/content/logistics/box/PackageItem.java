// Stand-in for Create's PackageItem: only its address matcher. Addresses match as written (case and spaces count); a
// blank address matches only a blank one, and a '*' in either one stands for any run of characters.
package com.simibubi.create.content.logistics.box;

import java.util.regex.Pattern;

public class PackageItem {
    public static boolean matchAddress(String address, String filter) {
        if (address.isBlank() || filter.isBlank())
            return address.isBlank() && filter.isBlank();
        return glob(filter).matcher(address).matches() || glob(address).matcher(filter).matches();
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
