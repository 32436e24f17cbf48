// Stand-in for Minecraft's AbstractBoat: keeps nine tenths of its speed each tick, and a driver
// rowing forward adds 0.04 blocks a tick along the boat's facing (so it tops out near 0.4);
// left and right turn it.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
    private boolean inputLeft;
    private boolean inputRight;
    private boolean inputUp;
    private boolean inputDown;
    private final boolean[] paddleStates = new boolean[2];

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) {
        super(type, level);
    }

    public void setInput(boolean left, boolean right, boolean up, boolean down) {
        this.inputLeft = left;
        this.inputRight = right;
        this.inputUp = up;
        this.inputDown = down;
    }

    /** Whether the left (0) or right (1) paddle is rowing. */
    public boolean getPaddleState(int side) {
        return paddleStates[side];
    }

    @Override
    public void tick() {
        setDeltaMovement(getDeltaMovement().x * 0.9, 0.0, getDeltaMovement().z * 0.9);
        if (getControllingPassenger() instanceof Player) {
            controlBoat();
        } else {
            paddleStates[0] = false;
            paddleStates[1] = false;
        }
        super.tick();
    }

    private void controlBoat() {
        float speed = 0.0F;
        if (inputLeft) {
            setYRot(getYRot() - 1.0F);
        }
        if (inputRight) {
            setYRot(getYRot() + 1.0F);
        }
        if (inputUp) {
            speed += 0.04F;
        }
        if (inputDown) {
            speed -= 0.005F;
        }
        setDeltaMovement(getDeltaMovement().add(getForward().scale(speed)));
        paddleStates[0] = inputRight && !inputLeft || inputUp;
        paddleStates[1] = inputLeft && !inputRight || inputUp;
    }
}
