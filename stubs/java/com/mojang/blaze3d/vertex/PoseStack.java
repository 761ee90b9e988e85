// Stand-in for Mojang's PoseStack: a stack of 2D offsets and scales (no real matrices).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {

    /** x, y, z offset and x, y scale of each pushed pose. */
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 0, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x * pose[3];
        pose[1] += y * pose[4];
        pose[2] += z;
    }

    public void scale(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[3] *= x;
        pose[4] *= y;
    }

    /** Where a point of the current pose lands on screen. */
    public int x(float x) {
        return Math.round(poses.peek()[0] + x * poses.peek()[3]);
    }

    public int y(float y) {
        return Math.round(poses.peek()[1] + y * poses.peek()[4]);
    }
}
