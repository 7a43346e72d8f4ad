// Stand-in for Create's BehaviourType: the key a block entity behaviour is looked up by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
}
