// Stand-in for Minecraft's LocalPlayer: moved by this client's keys; its position is sent to the server each tick.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection, ClientInput input) {
        super(level, profile);
        this.connection = connection;
        this.input = input;
    }

    @Override public boolean isShiftKeyDown() { return input.keyPresses.shift(); }

    /** The local player moves by travel alone. */
    @Override
    protected void applyMotion() {}

    /** Keys, then a step of travel; the server's copy follows. */
    @Override
    public void tick() {
        super.tick();
        input.tick();
        setJumping(input.keyPresses.jump());
        Vec2 move = input.getMoveVector();
        travel(new Vec3(move.x, 0, move.y));
        connection.bc$sendMovement(this);
    }
}
