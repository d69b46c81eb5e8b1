// Stand-in for Fabric Loader's Mixin service bootstrap: names the service.
package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "StandIn"; }

    @Override public String getServiceClassName() { return StandInMixinService.class.getName(); }

    @Override public void bootstrap() {}
}
