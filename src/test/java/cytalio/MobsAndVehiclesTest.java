/*
 * Checks how tiers act on mobs and vehicles: mob equipment rules, saddle speed on horses and pigs,
 * boats placed from tiered items, a tagged minecart and arrows from a tiered bow. Every entity a
 * test creates goes into spawned through add, spawn or use. After each test, cleanUp dismounts the
 * player, moves it back, discards those entities and empties the hand. It also deletes any
 * mob_equipment override and reloads the config. Tier state on an entity is read back through tags
 * with the tier prefix and through the movement state string.
 */
package cytalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

import cytalio.config.TierConfigFiles;
import cytalio.tier.Tier;
import cytalio.tier.TierApplicator;
import cytalio.tier.TierData;
import cytalio.tier.TierItemGroup;
import cytalio.tier.TierModifier;
import cytalio.tier.TierMovementEffects;
import cytalio.tier.TieredMovementEntityState;

class MobsAndVehiclesTest {
    private static final ServerPlayer PLAYER = TestGame.GAME.player;
    private static final ServerLevel LEVEL = TestGame.GAME.server.overworld();
    /**
     * Captured per test instance, which JUnit creates anew for each test by default, so cleanUp
     * returns the player to where this test began.
     */
    private final Vec3 playerPos = PLAYER.position();
    private final List<Entity> spawned = new ArrayList<>();

    @AfterEach
    void cleanUp() throws IOException {
        PLAYER.stopRiding();
        PLAYER.setPos(playerPos);
        spawned.forEach(Entity::discard);
        TestGame.hold(ItemStack.EMPTY);
        // Deletes any rule file the rule test wrote, then bootstraps the config files and reloads,
        // so later tests see the bundled rules again.
        Files.deleteIfExists(TestGame.GAME_DIR.resolve("config/tier-it/mob_equipment.json"));
        TierConfigFiles.bootstrap();
        TestGame.GAME.say("/reload");
    }

    private static ItemStack tiered(Item item, TierItemGroup group, TierData.ModifierInstance... modifiers) {
        ItemStack stack = new ItemStack(item);
        TierApplicator.applyExisting(stack, new TierData.AppliedTier(Tier.RARE, group, List.of(modifiers)));
        return stack;
    }

    private static ItemStack saddle(double mountSpeed) {
        return tiered(Items.SADDLE, TierItemGroup.MOUNT_GEAR, new TierData.ModifierInstance(TierModifier.MOUNT_SPEED, mountSpeed));
    }

    private static ItemStack boat(double maxSpeed) {
        return tiered(Items.OAK_BOAT, TierItemGroup.MOVEMENT, new TierData.ModifierInstance(TierModifier.VEHICLE_MAX_SPEED, maxSpeed));
    }

    private <T extends Entity> T add(T entity) {
        // Adds the entity to the level and records it for discarding in cleanUp.
        LEVEL.addFreshEntity(entity);
        spawned.add(entity);
        return entity;
    }

    private <T extends Mob> T spawn(EntityType<T> type) {
        // Spawns the mob at x 0, y 64, z 0 and records it for cleanUp.
        T mob = LEVEL.spawn(type.create(LEVEL), 0, 64, 0);
        spawned.add(mob);
        return mob;
    }

    /** Uses the stack as the player holding it does, and returns the entity that the use added. */
    private <T extends Entity> T use(ItemStack stack, Class<T> type) {
        // Relies on the use adding its entity last in the level's entity list; the cast throws if
        // the last entity is of another type.
        TestGame.hold(stack).getItem().use(LEVEL, PLAYER, InteractionHand.MAIN_HAND);
        T added = type.cast(LEVEL.getAllEntities().getLast());
        spawned.add(added);
        return added;
    }

    private static double speed(Entity entity) {
        // Counts horizontal speed only, so vertical motion does not count.
        return entity.getDeltaMovement().horizontalDistance();
    }

    private static AttributeModifier mountSpeed(LivingEntity mount) {
        // Null when no tier saddle modifier is on the mount's movement speed.
        return mount.getAttribute(Attributes.MOVEMENT_SPEED).getModifier(TierMovementEffects.MOUNT_SPEED_MODIFIER_ID);
    }

    private static boolean hasTierTags(Entity entity) {
        return entity.entityTags().stream().anyMatch(tag -> tag.startsWith(TierMovementEffects.TAG_PREFIX));
    }

    /** The player rides the boat and rows (or lets it drift) for the given ticks; the boat's speed after. */
    private static double row(AbstractBoat boat, boolean rowing, int ticks) {
        PLAYER.startRiding(boat);
        // Only the forward input is set when rowing; with rowing false every input is off and the
        // boat drifts.
        boat.setInput(false, false, rowing, false);
        for (int tick = 0; tick < ticks; tick++) {
            TestGame.GAME.tick();
        }
        return speed(boat);
    }

    @Test
    void aSkeletonSpawnedUnderTheBundledRuleHoldsATieredBow() {
        Mob skeleton = spawn(EntityType.SKELETON);
        // Under the bundled config, a skeleton must spawn with a main-hand item tiered in the
        // distance weapons group.
        assertEquals(TierItemGroup.WEAPONS_DISTANCE, TierData.read(skeleton.getMainHandItem()).orElseThrow().group());
    }

    @Test
    void theFirstMatchingMobRuleDecidesASlotAndAChanceOfZeroNeverRolls() throws IOException {
        // The rules are: default chance 0, then a zombie-tag rule limited to the head with chance
        // 0, then a zombie-id rule for every slot with chance 1.
        Files.writeString(TestGame.GAME_DIR.resolve("config/tier-it/mob_equipment.json"), """
                {"defaultChance": 0.0, "rules": [
                  {"entities": [{"tag": "minecraft:zombies"}], "slots": ["head"], "chance": 0.0},
                  {"entities": [{"id": "minecraft:zombie"}], "chance": 1.0}]}""");
        TestGame.GAME.say("/reload");
        Mob zombie = spawn(EntityType.ZOMBIE);
        // The head slot matches the first rule, so its chance of 0 decides the slot even though
        // the second rule would always roll.
        assertFalse(TierData.hasTier(zombie.getItemBySlot(EquipmentSlot.HEAD)));
        // Chest and main hand are not named by the first rule, so the second rule's chance of 1
        // tiers them.
        assertTrue(TierData.hasTier(zombie.getItemBySlot(EquipmentSlot.CHEST)));
        assertTrue(TierData.hasTier(zombie.getMainHandItem()));
        // A skeleton matches neither rule, so the default chance of 0 leaves its item untiered.
        assertFalse(TierData.hasTier(spawn(EntityType.SKELETON).getMainHandItem()));
    }

    @Test
    void aTieredSaddleSpeedsUpAHorseOrAPigUntilItIsTakenOff() {
        Horse horse = add(EntityType.HORSE.create(LEVEL));
        horse.setItemSlot(EquipmentSlot.SADDLE, saddle(0.25));
        TestGame.GAME.tick();
        // After one tick, a 0.25 mount speed multiplies the horse's 0.225 movement speed by 1.25.
        assertEquals(0.225 * 1.25, horse.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertTrue(horse.entityTags().contains("cytalio.tier.RARE"));
        // The movement state names the tier and then each modifier with six decimals.
        assertEquals("RARE;MOUNT_SPEED=0.250000", ((TieredMovementEntityState) horse).cytalio$getMovementState());
        horse.setItemSlot(EquipmentSlot.SADDLE, ItemStack.EMPTY);
        TestGame.GAME.tick();
        // Taking the saddle off removes both the speed modifier and every tier tag by the next
        // tick.
        assertNull(mountSpeed(horse));
        assertFalse(hasTierTags(horse));

        // Loading a saved saddle applies its modifier at once, without a tick.
        horse.readAdditionalSaveData(new ValueInput(Map.of("saddle", saddle(0.5))));
        assertEquals(0.5, mountSpeed(horse).amount());

        Pig pig = add(EntityType.PIG.create(LEVEL));
        // Equipping a pig's saddle also applies the modifier and the tier tag at once.
        pig.equipSaddle(saddle(0.25), SoundSource.NEUTRAL);
        assertEquals(0.25, mountSpeed(pig).amount());
        assertTrue(pig.entityTags().contains("cytalio.tier.RARE"));
        // The pig is being ridden when its saddle comes off, and the tick still clears the
        // modifier and the tags.
        PLAYER.startRiding(pig);
        pig.setItemSlot(EquipmentSlot.SADDLE, ItemStack.EMPTY);
        TestGame.GAME.tick();
        assertNull(mountSpeed(pig));
        assertFalse(hasTierTags(pig));

        // A pig that is never ridden and loses its saddle must end with movement speed 0.7 and no
        // tag with the cytalio prefix at all.
        Pig unridden = add(EntityType.PIG.create(LEVEL));
        unridden.equipSaddle(saddle(0.25), SoundSource.NEUTRAL);
        unridden.setItemSlot(EquipmentSlot.SADDLE, ItemStack.EMPTY);
        TestGame.GAME.tick();
        assertEquals(0.7, unridden.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        assertTrue(unridden.entityTags().stream().noneMatch(tag -> tag.startsWith("cytalio.")), unridden.entityTags().toString());
    }

    @Test
    void aSaddleIsReappliedOnlyWhenItsTierOrTheModifierChanged() {
        Horse horse = add(EntityType.HORSE.create(LEVEL));
        horse.setItemSlot(EquipmentSlot.SADDLE, saddle(0.25));
        TestGame.GAME.tick();
        AttributeModifier applied = mountSpeed(horse);
        TestGame.GAME.tick();
        // An unchanged saddle leaves the same modifier object in place across ticks instead of
        // rebuilding it.
        assertSame(applied, mountSpeed(horse));

        // After the modifier is removed by hand, the next tick puts back one with the same amount.
        horse.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(TierMovementEffects.MOUNT_SPEED_MODIFIER_ID);
        TestGame.GAME.tick();
        assertEquals(0.25, mountSpeed(horse).amount());
        horse.setItemSlot(EquipmentSlot.SADDLE, saddle(0.5));
        TestGame.GAME.tick();
        assertEquals(0.5, mountSpeed(horse).amount());
        // Changing the saddle leaves only one saddle_state tag, so the old tag was replaced rather
        // than joined by a second.
        assertEquals(1, horse.entityTags().stream().filter(tag -> tag.startsWith("cytalio.saddle_state.")).count());
    }

    @Test
    void aBoatFromATieredItemCarriesTheTierAndOutrowsAPlainOneAndATaggedMinecartIsPushed() {
        // A boat placed from a tiered item takes the tier tag and one tag per modifier amount,
        // matching its movement state string.
        AbstractBoat tiered = use(boat(0.5), AbstractBoat.class);
        assertTrue(tiered.entityTags().containsAll(List.of("cytalio.tier.RARE", "cytalio.tier.VEHICLE_MAX_SPEED=0.500000")));
        assertEquals("RARE;VEHICLE_MAX_SPEED=0.500000", ((TieredMovementEntityState) tiered).cytalio$getMovementState());
        AbstractBoat plain = use(new ItemStack(Items.OAK_BOAT), AbstractBoat.class);
        // Placing a boat from a stack of two must not tag the plain boat placed just before.
        use(boat(0.5).copyWithCount(2), AbstractBoat.class);
        assertFalse(hasTierTags(plain), "a boat placed from a stack of two tags only itself");
        // After 30 ticks of rowing, the tiered boat must be faster than the plain one by more than
        // 0.1.
        assertTrue(row(tiered, true, 30) > row(plain, true, 30) + 0.1);

        Minecart cart = add(EntityType.MINECART.create(LEVEL));
        // The tag alone, with no item behind it, makes the cart count as tiered.
        cart.addTag("cytalio.tier.RARE");
        PLAYER.startRiding(cart);
        cart.setDeltaMovement(0.5, 0.0, 0.0);
        TestGame.GAME.tick();
        // A ridden tiered cart moving at 0.5 keeps 0.99 of that speed and gains 0.035 in one tick.
        assertEquals(0.5 * 0.99 + 0.035, speed(cart), 1e-9);
    }

    @Test
    void aRowedTieredBoatIsHeldBetweenTheFloorAndItsCapAndADriftingOneIsNotPushed() {
        AbstractBoat fast = use(boat(0.5), AbstractBoat.class);
        // Starts the boat at its unit forward vector, one block per tick, well above any cap.
        fast.setDeltaMovement(fast.getForward());
        // A 0.5 bonus lifts the rowing cap of 0.40 to 0.60, and one rowed tick brings the speed
        // down to that cap.
        assertEquals(0.40 * 1.5, row(fast, true, 1), 1e-9);
        // A drifting tick only applies the 0.9 slowdown to 0.60, with no push back up.
        assertEquals(0.40 * 1.5 * 0.9, row(fast, false, 1), 1e-9);

        AbstractBoat slow = use(boat(-0.9), AbstractBoat.class);
        // Even with -0.9, ten rowed ticks end at the floor of 0.08 rather than near zero.
        assertEquals(0.08, row(slow, true, 10), 1e-9);
    }

    @Test
    void anArrowFromATieredBowIsScaledOnce() {
        AbstractArrow arrow = use(tiered(Items.BOW, TierItemGroup.WEAPONS_DISTANCE,
                new TierData.ModifierInstance(TierModifier.PROJECTILE_POWER, 0.25),
                new TierData.ModifierInstance(TierModifier.PROJECTILE_SPEED, 0.5)), AbstractArrow.class);
        assertSame(PLAYER, arrow.getOwner());
        // The arrow leaves with its vanilla base damage of 2.0; the tier takes effect on later
        // ticks.
        assertEquals(2.0, arrow.getBaseDamage());
        for (int tick = 0; tick < 3; tick++) {
            TestGame.GAME.tick();
        }
        // After three ticks the damage is 2.0 * 1.25 = 2.5, not compounded tick by tick.
        assertEquals(2.5, arrow.getBaseDamage(), 1e-9);
        // The 0.5 speed bonus scales a speed of 3.0 to 4.5, also only once.
        assertEquals(3.0 * 1.5, arrow.getDeltaMovement().length(), 1e-9);
    }
}
