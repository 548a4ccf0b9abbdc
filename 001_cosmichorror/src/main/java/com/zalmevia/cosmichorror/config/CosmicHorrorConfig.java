/*
 * Holds every tunable setting for the horror events as one AutoConfig object that is read from and
 * written to a JSON file named "cosmichorror" via Gson. Each event gets a nested static class
 * whose public fields carry defaults, and each appears in the generated config screen as a
 * collapsible section with tooltips. register must run once at startup before get, because get
 * reads the holder that register creates. Field names double as JSON keys, so renaming one drops
 * any value already saved under the old name back to its default.
 */
package com.zalmevia.cosmichorror.config;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

/**
 * The name given here is the file name AutoConfig uses for the saved JSON and the key the
 * generated screen looks up.
 */
@Config(name = "cosmichorror")
public class CosmicHorrorConfig implements ConfigData {

    /**
     * Each field is initialised eagerly so a section that is missing from an old JSON file still
     * exists with its defaults instead of being null.
     */
    @ConfigEntry.Gui.CollapsibleObject
    public General general = new General();

    @ConfigEntry.Gui.CollapsibleObject
    public TntRain tntRain = new TntRain();

    @ConfigEntry.Gui.CollapsibleObject
    public TimeSkip timeSkip = new TimeSkip();

    @ConfigEntry.Gui.CollapsibleObject
    public Paranoya paranoya = new Paranoya();

    @ConfigEntry.Gui.CollapsibleObject
    public LeafDestroyer leafDestroyer = new LeafDestroyer();

    @ConfigEntry.Gui.CollapsibleObject
    public TorchBreaking torchBreaking = new TorchBreaking();

    @ConfigEntry.Gui.CollapsibleObject
    public HauntedBook hauntedBook = new HauntedBook();

    @ConfigEntry.Gui.CollapsibleObject
    public Haunting haunting = new Haunting();

    @ConfigEntry.Gui.CollapsibleObject
    public ParanoiaIllusion paranoiaIllusion = new ParanoiaIllusion();

    @ConfigEntry.Gui.CollapsibleObject
    public CursedSleep cursedSleep = new CursedSleep();

    @ConfigEntry.Gui.CollapsibleObject
    public VersionCorruption versionCorruption = new VersionCorruption();

    @ConfigEntry.Gui.CollapsibleObject
    public PhantomAnimals phantomAnimals = new PhantomAnimals();

    @ConfigEntry.Gui.CollapsibleObject
    public NoSpawns noSpawns = new NoSpawns();

    @ConfigEntry.Gui.CollapsibleObject
    public WolfHaunt wolfHaunt = new WolfHaunt();

    @ConfigEntry.Gui.CollapsibleObject
    public SecondMoon secondMoon = new SecondMoon();

    @ConfigEntry.Gui.CollapsibleObject
    public GhostLoot ghostLoot = new GhostLoot();

    @ConfigEntry.Gui.CollapsibleObject
    public TotemHeist totemHeist = new TotemHeist();

    @ConfigEntry.Gui.CollapsibleObject
    public MoonLook moonLook = new MoonLook();

    @ConfigEntry.Gui.CollapsibleObject
    public EchoMining echoMining = new EchoMining();

    @ConfigEntry.Gui.CollapsibleObject
    public DistantBeacon distantBeacon = new DistantBeacon();

    @ConfigEntry.Gui.CollapsibleObject
    public MorningChange morningChange = new MorningChange();

    /**
     * Settings that apply across all events rather than to one of them.
     */
    public static class General {
        /**
         * 180 seconds is three minutes.
         */
        @ConfigEntry.Gui.Tooltip
        public int startupGraceSeconds = 180;
        @ConfigEntry.Gui.Tooltip
        public int majorEventGapSeconds = 600;
    }

    /**
     * Same names as the trigger classes in the events package, but these are only the nested
     * config sections; they are referenced through this class.
     */
    public static class TntRain {
        @ConfigEntry.Gui.Tooltip
        public int durationSeconds = 3;

        /**
         * 2100 seconds is 35 minutes; the minimum and random auto-trigger fields below are 1200
         * seconds each, 20 minutes.
         */
        @ConfigEntry.Gui.Tooltip
        public int cooldownSeconds = 2100;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerMinSeconds = 1200;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerRandomSeconds = 1200;
    }

    /**
     * Speeds are doubles, unlike the integer second counts around them, and the defaults grow from
     * 20.0 to 5000.0, a factor of 250.
     */
    public static class TimeSkip {
        @ConfigEntry.Gui.Tooltip
        public double initialSpeed = 20.0;

        @ConfigEntry.Gui.Tooltip
        public double maxSpeed = 5000.0;

        @ConfigEntry.Gui.Tooltip
        public int durationSeconds = 30;

        @ConfigEntry.Gui.Tooltip
        public int cooldownSeconds = 600;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerMinSeconds = 600;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerRandomSeconds = 1500;
    }

    /**
     * The cooldown is stored as a minimum plus a random part, each 2400 seconds (40 minutes) by
     * default.
     */
    public static class Paranoya {
        @ConfigEntry.Gui.Tooltip
        public int durationSeconds = 60;

        @ConfigEntry.Gui.Tooltip
        public int cooldownMinSeconds = 2400;

        @ConfigEntry.Gui.Tooltip
        public int cooldownRandomSeconds = 2400;

        /**
         * The value is in centimetres as the name says, so 3000 is 30 metres.
         */
        @ConfigEntry.Gui.Tooltip
        public int stepTriggerCm = 3000;

        @ConfigEntry.Gui.Tooltip
        public boolean muteMusic = true;
    }

    public static class LeafDestroyer {
        @ConfigEntry.Gui.Tooltip
        public int activeDurationSeconds = 30;

        @ConfigEntry.Gui.Tooltip
        public int delayMinSeconds = 1200;

        @ConfigEntry.Gui.Tooltip
        public int delayRandomSeconds = 1000;
    }

    /**
     * Both values are fractions between 0 and 1: 0.08 is 8 percent and 0.05 is 5 percent.
     */
    public static class TorchBreaking {
        @ConfigEntry.Gui.Tooltip
        public double nightChance = 0.08;

        @ConfigEntry.Gui.Tooltip
        public double placeChance = 0.05;
    }

    public static class HauntedBook {
        @ConfigEntry.Gui.Tooltip
        public int intervalSeconds = 2100;
    }

    /**
     * The login pair is 10 and 20 seconds, the jumpscare cooldown 900 seconds (15 minutes).
     */
    public static class Haunting {
        @ConfigEntry.Gui.Tooltip
        public int loginNullJoinMinSeconds = 10;

        @ConfigEntry.Gui.Tooltip
        public int loginNullJoinRandomSeconds = 20;

        @ConfigEntry.Gui.Tooltip
        public int jumpscareCooldownSeconds = 900;

        /**
         * 20000 centimetres is 200 metres.
         */
        @ConfigEntry.Gui.Tooltip
        public int staticScareWalkCm = 20000;
    }

    /**
     * Carries its own enabled flag, unlike the first seven sections.
     */
    public static class ParanoiaIllusion {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        /**
         * 0.15 is a 15 percent chance.
         */
        @ConfigEntry.Gui.Tooltip
        public double refreshChance = 0.15;

        @ConfigEntry.Gui.Tooltip
        public int maxSlotsPerRefresh = 3;

        /**
         * The period is given as a minimum and a maximum (90 and 180 seconds) rather than a
         * minimum plus a random part as in the sections above.
         */
        @ConfigEntry.Gui.Tooltip
        public int periodicMinSeconds = 90;

        @ConfigEntry.Gui.Tooltip
        public int periodicMaxSeconds = 180;
    }

    public static class CursedSleep {
        @ConfigEntry.Gui.Tooltip
        public double cursedNightChance = 0.12;
    }

    public static class VersionCorruption {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;
    }

    public static class PhantomAnimals {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public int maxLevel = 30;

        @ConfigEntry.Gui.Tooltip
        public int intervalMinSeconds = 240;

        @ConfigEntry.Gui.Tooltip
        public int intervalMaxSeconds = 720;

        @ConfigEntry.Gui.Tooltip
        public int radius = 12;
    }

    public static class NoSpawns {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public boolean skeletons = true;

        @ConfigEntry.Gui.Tooltip
        public boolean zombies = true;

        @ConfigEntry.Gui.Tooltip
        public boolean drowned = true;

        @ConfigEntry.Gui.Tooltip
        public boolean phantoms = true;

        @ConfigEntry.Gui.Tooltip
        public boolean villagers = true;

        @ConfigEntry.Gui.Tooltip
        public boolean ironGolems = true;
    }

    /**
     * Defaults: a 4 percent chance per second within 24 blocks, with a moon window from 14000 to
     * 22000.
     */
    public static class WolfHaunt {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        /**
         * 0.04 is a 4 percent chance.
         */
        @ConfigEntry.Gui.Tooltip
        public double chancePerSecond = 0.04;

        @ConfigEntry.Gui.Tooltip
        public int radius = 24;

        @ConfigEntry.Gui.Tooltip
        public int moonStartTime = 14000;

        @ConfigEntry.Gui.Tooltip
        public int moonEndTime = 22000;
    }

    public static class SecondMoon {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public double chancePerNight = 0.10;
    }

    /**
     * The largest section; its min and max pairs default to 8–20 for pillar height, 12–24 for item
     * count and 20–30 blocks ahead.
     */
    public static class GhostLoot {
        @ConfigEntry.Gui.Tooltip
        public boolean autoScene = true;

        @ConfigEntry.Gui.Tooltip
        public int wanderDistance = 300;

        @ConfigEntry.Gui.Tooltip
        public double sceneChance = 0.15;

        @ConfigEntry.Gui.Tooltip
        public int pillarMinHeight = 8;

        @ConfigEntry.Gui.Tooltip
        public int pillarMaxHeight = 20;

        @ConfigEntry.Gui.Tooltip
        public int minItems = 12;

        @ConfigEntry.Gui.Tooltip
        public int maxItems = 24;

        @ConfigEntry.Gui.Tooltip
        public int lootRadius = 4;

        @ConfigEntry.Gui.Tooltip
        public int aheadMinBlocks = 20;

        @ConfigEntry.Gui.Tooltip
        public int aheadMaxBlocks = 30;

        /**
         * 0.20 is a 20 percent chance.
         */
        @ConfigEntry.Gui.Tooltip
        public double opChance = 0.20;
    }

    /**
     * Minutes here, where every other section counts in seconds: 5 and 20 minutes are 300 and 1200
     * seconds.
     */
    public static class TotemHeist {
        /**
         * The only enabled flag in the whole config that defaults to false.
         */
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = false;

        @ConfigEntry.Gui.Tooltip
        public int minMinutes = 5;

        @ConfigEntry.Gui.Tooltip
        public int maxMinutes = 20;
    }

    public static class MoonLook {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public int durationSeconds = 20;

        @ConfigEntry.Gui.Tooltip
        public int radius = 100;

        @ConfigEntry.Gui.Tooltip
        public boolean autoTrigger = true;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerMinSeconds = 1800;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerRandomSeconds = 1800;
    }

    public static class EchoMining {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerMinSeconds = 420;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerRandomSeconds = 780;

        @ConfigEntry.Gui.Tooltip
        public int minDistance = 10;

        @ConfigEntry.Gui.Tooltip
        public int maxDistance = 24;

        @ConfigEntry.Gui.Tooltip
        public int retreatDistance = 7;
    }

    public static class DistantBeacon {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerMinSeconds = 600;

        @ConfigEntry.Gui.Tooltip
        public int autoTriggerRandomSeconds = 900;

        @ConfigEntry.Gui.Tooltip
        public int minDistance = 90;

        @ConfigEntry.Gui.Tooltip
        public int maxDistance = 160;

        @ConfigEntry.Gui.Tooltip
        public int durationSeconds = 5;
    }

    public static class MorningChange {
        @ConfigEntry.Gui.Tooltip
        public boolean enabled = true;

        @ConfigEntry.Gui.Tooltip
        public double chance = 0.25;

        @ConfigEntry.Gui.Tooltip
        public int radius = 8;
    }

    /**
     * Registers the class with the Gson serializer, which loads the saved JSON file or falls back
     * to the field defaults.
     */
    public static void register() {
        // GsonConfigSerializer::new is passed as the factory AutoConfig uses to build the
        // serializer for this class.
        AutoConfig.register(CosmicHorrorConfig.class, GsonConfigSerializer::new);
    }

    /**
     * Returns the holder's current instance rather than a copy, so callers see values saved from
     * the config screen.
     */
    public static CosmicHorrorConfig get() {
        return AutoConfig.getConfigHolder(CosmicHorrorConfig.class).getConfig();
    }
}
