// Stand-in for Mojang's VertexConsumer: a target that render code hands on; nothing is drawn into it here.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
