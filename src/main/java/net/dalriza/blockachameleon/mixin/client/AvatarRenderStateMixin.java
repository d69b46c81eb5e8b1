package net.dalriza.blockachameleon.mixin.client;

import java.util.UUID;

import net.dalriza.blockachameleon.client.DecoyOwned;
import net.dalriza.blockachameleon.client.HideableParts;
import net.dalriza.blockachameleon.client.PosedAvatar;
import net.dalriza.blockachameleon.client.UnlitSkin;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds extra per-avatar fields to {@link AvatarRenderState}: the hidden-parts mask, the synced pose,
 * the decoy owner and texture, and the unlit flag.
 */
@Mixin(AvatarRenderState.class)
public class AvatarRenderStateMixin implements HideableParts, PosedAvatar, DecoyOwned, UnlitSkin {

    /** null = nothing hidden (the common case). */
    @Unique private boolean[] mecha$hiddenParts;
    /** PoseState code. */
    @Unique private int mecha$pose;
    /** Decoy canvas owner, or null for an ordinary canvas. */
    @Unique private UUID mecha$decoyOwner;
    /** Decoy overlay texture. */
    @Unique private Identifier mecha$decoyTexture;
    /** Flat-lit skin. */
    @Unique private boolean mecha$unlit;

    @Override
    public void mecha$setHiddenParts(boolean[] hidden) {
        this.mecha$hiddenParts = hidden;
    }

    @Override
    public boolean[] mecha$getHiddenParts() {
        return this.mecha$hiddenParts;
    }

    @Override
    public void mecha$setPose(int code) {
        this.mecha$pose = code;
    }

    @Override
    public int mecha$getPose() {
        return this.mecha$pose;
    }

    @Override
    public void mecha$setDecoyOwner(UUID owner) {
        this.mecha$decoyOwner = owner;
    }

    @Override
    public UUID mecha$getDecoyOwner() {
        return this.mecha$decoyOwner;
    }

    @Override
    public void mecha$setDecoyTexture(Identifier texture) {
        this.mecha$decoyTexture = texture;
    }

    @Override
    public Identifier mecha$getDecoyTexture() {
        return this.mecha$decoyTexture;
    }

    @Override
    public void mecha$setUnlit(boolean unlit) {
        this.mecha$unlit = unlit;
    }

    @Override
    public boolean mecha$isUnlit() {
        return this.mecha$unlit;
    }
}
