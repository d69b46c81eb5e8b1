// Stand-in for Fabric API's FabricDataGenerator (nothing generates data here).
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {}
