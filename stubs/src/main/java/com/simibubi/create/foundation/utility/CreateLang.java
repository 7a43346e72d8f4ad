// Stand-in for Create's CreateLang: text builders in Create's lang namespace, on Catnip's Lang.
package com.simibubi.create.foundation.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import net.createmod.catnip.lang.Lang;
import net.createmod.catnip.lang.LangBuilder;

public class CreateLang {
    public static LangBuilder builder() {
        return Lang.builder("create");
    }

    /** A number as Create shows it: grouped thousands, at most two decimals. */
    public static LangBuilder number(double value) {
        return builder().text(new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value));
    }
}
