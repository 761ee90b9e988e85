// Stand-in for FML's Dist: the physical side a run starts.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
