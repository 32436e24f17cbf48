// Stand-in for Minecraft's Entity: position, movement, tags, riding and a tick. Movement is plain:
// each tick an entity moves by its velocity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId = 1;

    public int tickCount;
    /** Set when the server changed the velocity, so that it is sent to clients. */
    public boolean hurtMarked;
    protected final RandomSource random = RandomSource.create();
    private final EntityType<?> type;
    private final int id = nextId++;
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private final Set<String> tags = new LinkedHashSet<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Component customName;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** The horizontal facing as a unit vector; a yaw of 0 faces south (+z), 90 west (-x). */
    public Vec3 getForward() {
        double radians = Math.toRadians(yRot);
        // Minecraft's getForward also tilts with the pitch, which this stub does not keep.
        return new Vec3(-Math.sin(radians), 0.0, Math.cos(radians));
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + type.height(), position.z + half);
    }

    public double distanceToSqr(Entity other) {
        return position.distanceToSqr(other.position);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        // No cap here; Minecraft refuses a new tag once an entity has 1024.
        return tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public boolean hasCustomName() {
        return customName != null;
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public Component getName() {
        return hasCustomName() ? customName : type.getDescription();
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.getVehicle() != null) {
            root = root.getVehicle();
        }
        return root;
    }

    /** The first passenger steers, where it is a living entity. */
    public LivingEntity getControllingPassenger() {
        // Minecraft's base Entity returns null here and leaves the choice of controller to each
        // vehicle type.
        return !passengers.isEmpty() && passengers.getFirst() instanceof LivingEntity living ? living : null;
    }

    public boolean startRiding(Entity vehicle) {
        // Always succeeds here; Minecraft can refuse a ride, such as onto the vehicle already
        // ridden.
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
        stopRiding();
        new ArrayList<>(passengers).forEach(Entity::stopRiding);
    }

    public boolean isAlive() {
        return !removed;
    }

    /** Passengers move with their vehicle; anything else moves by its velocity. */
    public void tick() {
        tickCount++;
        if (vehicle != null) {
            setPos(vehicle.position());
        } else {
            // No gravity, drag or collision is applied, unlike Minecraft's moving entities.
            setPos(position.add(deltaMovement));
        }
    }

    public void sendSystemMessage(Component message) {
    }
}
