// Stand-in for Create's CreateClient: the client-side handlers the project reaches.
package com.simibubi.create;

import com.simibubi.create.foundation.blockEntity.behaviour.ValueSettingsInputHandler;

public class CreateClient {
    public static final ValueSettingsInputHandler VALUE_SETTINGS_HANDLER = new ValueSettingsInputHandler();
}
