// Stand-in for Catnip's Lang: starts text builders in a mod's lang namespace.
package net.createmod.catnip.lang;

public class Lang {
    public static LangBuilder builder(String namespace) {
        return new LangBuilder(namespace);
    }
}
