package net.dalriza.blockachameleon.client;

import java.util.UUID;

import net.minecraft.resources.Identifier;

/**
 * Marks an entity as someone's decoy: carries the owner id and resolved skin texture.
 */
public interface DecoyOwned {
    void mecha$setDecoyOwner(UUID owner);
    UUID mecha$getDecoyOwner();
    /**
     * Owner and texture are set separately; neither setter touches the other.
     */
    void mecha$setDecoyTexture(Identifier texture);
    Identifier mecha$getDecoyTexture();
}
