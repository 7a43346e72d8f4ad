// Stand-in for Create's AllIcons: the GUI icons the project's buttons show.
package com.simibubi.create.foundation.gui;

public enum AllIcons {
    I_ADD,
    I_BLACKLIST,
    I_CONFIRM,
    I_TRASH,
    I_WHITELIST
}
