/*
 * Tracks one monitored block position across repeated samples. Each call to sample turns a new
 * count, and an optional explicit movement amount, into a per-minute rate. That rate goes into a
 * short smoothing ring and a long history ring, and the per-content entries are rebuilt from the
 * previous ones. A rate is the movement divided by the time since the last movement, and it decays
 * exponentially while nothing moves. Elapsed time comes from stored tick stamps, so a gameTime
 * that goes backward yields non-positive minutes and a rate of 0. save and load carry all state
 * through NBT, and load rebuilds the smoothing ring when the configured buffer size differs.
 */
package com.melvatra.createfactorymetrics.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

/**
 * Mutable and unsynchronized. contents is always replaced with a new immutable list, so a list
 * already returned by contents() never changes afterwards.
 */
public final class MonitoredNode {
    private static final double RATE_SMOOTHING_SECONDS = 18.0;
    /**
     * Time constant of the decay applied while nothing moves: each idle second multiplies the rate
     * by exp(-1/24), so after 24 idle seconds about 37% remains.
     */
    private static final double THROUGHPUT_DECAY_SECONDS = 24.0;
    /**
     * Cap on each content entry's throughput and amount history; the oldest values are dropped
     * from the front.
     */
    private static final int CONTENT_HISTORY_LIMIT = 120;
    /**
     * Length of the long rate-history ring, one slot per sample.
     */
    private static final int NODE_HISTORY_LIMIT = 3600;

    private final BlockPos pos;
    private final NodeType type;
    /**
     * Smoothing ring whose length is set per node; pushRate keeps rateSum equal to the sum of its
     * live slots, so the average costs one division.
     */
    private final double[] rateBuffer;
    private final double[] historyBuffer = new double[NODE_HISTORY_LIMIT];
    /**
     * Never null; starts empty and is only ever swapped for an immutable list.
     */
    private List<ContentEntry> contents = List.of();

    private long lastCount;
    private long currentCount;
    private long lastDelta;
    private double lastRatePerMinute;
    private double rateSum;
    private int rateCount;
    /**
     * rateIndex and historyIndex are the next slots to write; once a ring is full they also point
     * at its oldest value.
     */
    private int rateIndex;
    private int historyCount;
    private int historyIndex;
    private boolean active;
    private boolean loaded;
    /**
     * Tick stamps where -1 means not yet. lastMovementGameTime is the base from which the next
     * movement rate is measured.
     */
    private long lastActiveGameTime;
    private long lastSampleGameTime;
    private long lastMovementGameTime;

    /**
     * Both counts start at initialCount, so the first sample's delta is measured from it.
     * bufferSize sets the smoothing ring length and must be positive for the array and the modulo
     * in pushRate.
     */
    public MonitoredNode(BlockPos pos, NodeType type, long initialCount, int bufferSize) {
        this.pos = pos.immutable();
        this.type = type;
        this.rateBuffer = new double[bufferSize];
        this.lastCount = initialCount;
        this.currentCount = initialCount;
        this.lastDelta = 0L;
        this.lastRatePerMinute = 0.0;
        this.loaded = true;
        this.active = false;
        this.lastActiveGameTime = -1L;
        this.lastSampleGameTime = -1L;
        this.lastMovementGameTime = -1L;
    }

    public BlockPos pos() {
        return pos;
    }

    public NodeType type() {
        return type;
    }

    public long lastCount() {
        return lastCount;
    }

    public long currentCount() {
        return currentCount;
    }

    public long lastDelta() {
        return lastDelta;
    }

    public double lastRatePerMinute() {
        return lastRatePerMinute;
    }

    /**
     * Mean of the live smoothing slots, or 0 before any sample.
     */
    public double averageRatePerMinute() {
        return rateCount <= 0 ? 0.0 : rateSum / rateCount;
    }

    public boolean active() {
        return active;
    }

    public boolean loaded() {
        return loaded;
    }

    /**
     * Returns the long history oldest first in a fresh list. Before the ring fills, the oldest
     * value is slot 0; afterwards it is the slot historyIndex will overwrite next. Example: a full
     * ring of 4 with historyIndex 1 is read as slots 1, 2, 3, 0.
     */
    public List<Double> rateHistory() {
        List<Double> history = new ArrayList<>(historyCount);
        if (historyCount <= 0) {
            return history;
        }
        int start = historyCount < historyBuffer.length ? 0 : historyIndex;
        for (int i = 0; i < historyCount; i++) {
            history.add(historyBuffer[(start + i) % historyBuffer.length]);
        }
        return history;
    }

    /**
     * Same chronological unrolling, applied to the smoothing ring.
     */
    public List<Double> smoothingHistory() {
        List<Double> history = new ArrayList<>(rateCount);
        if (rateCount <= 0) {
            return history;
        }
        int start = rateCount < rateBuffer.length ? 0 : rateIndex;
        for (int i = 0; i < rateCount; i++) {
            history.add(rateBuffer[(start + i) % rateBuffer.length]);
        }
        return history;
    }

    public List<ContentEntry> contents() {
        return contents;
    }

    /**
     * Order matters. Counts shift first so that lastDelta is this sample's change; the rate is
     * then computed and pushed to both rings, and contents are rebuilt last. minutesElapsed is the
     * time since the previous sample; it is used only for a first movement and for decay.
     */
    public void sample(long newCount, long movementCount, boolean activeHint, long gameTime, double minutesElapsed, List<ContentEntry> contents) {
        lastCount = currentCount;
        currentCount = newCount;
        lastDelta = currentCount - lastCount;
        // A non-zero explicit movement wins; otherwise the change in count stands in for it.
        long effectiveMovement = movementCount != 0L ? movementCount : lastDelta;
        if (effectiveMovement != 0L) {
            // The rate spans the time since the previous movement, not since the previous sample.
            // Example: 40 moved 600 ticks after the last movement is 600/20/60 = 0.5 minutes, or
            // 80 per minute. The same 40 after two idle minutes gives 20 per minute.
            double movementMinutes = lastMovementGameTime < 0L
                    ? minutesElapsed
                    : (gameTime - lastMovementGameTime) / 20.0 / 60.0;
            lastRatePerMinute = movementMinutes > 0.0 ? effectiveMovement / movementMinutes : 0.0;
            lastMovementGameTime = gameTime;
        } else {
            // Idle sample: the rate decays by the elapsed seconds. Example: 80 per minute over one
            // idle minute becomes 80 × exp(-60/24) ≈ 6.6. Results under 0.01 snap to 0, and a rate
            // already near 0 or a non-positive elapsed time zeroes it outright.
            if (Math.abs(lastRatePerMinute) > 0.0001 && minutesElapsed > 0.0) {
                double decay = Math.exp(-(minutesElapsed * 60.0) / THROUGHPUT_DECAY_SECONDS);
                lastRatePerMinute *= decay;
                if (Math.abs(lastRatePerMinute) < 0.01) {
                    lastRatePerMinute = 0.0;
                }
            } else {
                lastRatePerMinute = 0.0;
            }
        }
        pushRate(lastRatePerMinute);
        pushHistory(lastRatePerMinute);
        // active reflects a count change or the caller's hint, not the decayed rate, so a node can
        // be inactive while still showing a fading rate.
        active = activeHint || lastDelta != 0L;
        loaded = true;
        lastSampleGameTime = gameTime;
        // updateContents reads the previous entries through the field, so the field is assigned
        // only after it returns.
        this.contents = updateContents(contents, gameTime, minutesElapsed);
        if (active) {
            lastActiveGameTime = gameTime;
        }
    }

    /**
     * Builds new entries in sampled order, matching previous entries by id. Ids absent from the
     * sample are dropped, and if the previous list repeats an id, the later entry is the one
     * matched. A new id gets delta 0, because its prior amount is taken as its current amount, and
     * it gets rate 0 unless its movementAmount is non-zero.
     */
    private List<ContentEntry> updateContents(List<ContentEntry> sampledContents, long gameTime, double minutesElapsed) {
        Map<String, ContentEntry> previous = new LinkedHashMap<>();
        for (ContentEntry content : contents) {
            previous.put(content.id(), content);
        }

        List<ContentEntry> updated = new ArrayList<>(sampledContents.size());
        for (ContentEntry sampled : sampledContents) {
            ContentEntry prior = previous.get(sampled.id());
            long lastAmount = prior == null ? sampled.amount() : prior.amount();
            long delta = sampled.amount() - lastAmount;
            long effectiveMovement = sampled.movementAmount() != 0L ? sampled.movementAmount() : delta;
            long priorMovementTime = prior == null ? -1L : prior.lastMovementGameTime();
            double rate;
            // Same movement rule as the node rate, with the movement stamp carried on each entry.
            if (effectiveMovement != 0L) {
                double movementMinutes = priorMovementTime < 0L
                        ? minutesElapsed
                        : (gameTime - priorMovementTime) / 20.0 / 60.0;
                rate = movementMinutes > 0.0 ? effectiveMovement / movementMinutes : 0.0;
                priorMovementTime = gameTime;
            } else if (prior != null) {
                double elapsedSeconds = Math.max(0.05, minutesElapsed * 60.0);
                double decay = Math.exp(-elapsedSeconds / THROUGHPUT_DECAY_SECONDS);
                rate = prior.ratePerMinute() * decay;
            } else {
                rate = 0.0;
                priorMovementTime = -1L;
            }
            // The snap here is inclusive, so a rate of exactly 0.01 also becomes 0.
            if (Math.abs(rate) <= 0.01) {
                rate = 0.0;
            }
            // Throughput is the unsigned rate, so filling and draining both chart as positive.
            double throughput = Math.abs(rate);
            // Stored entries always carry movementAmount 0; that field is only an input from the
            // caller's sample.
            updated.add(new ContentEntry(sampled.id(), sampled.displayName(), sampled.amount(), delta, rate, throughput,
                    pushThroughputHistory(prior, throughput), pushAmountHistory(prior, sampled.amount()),
                    priorMovementTime, 0L));
        }
        return List.copyOf(updated);
    }

    /**
     * Returns a new immutable list holding the prior throughput history plus this value, trimmed
     * to the newest 120. A prior list longer than the cap is cut back here as well.
     */
    private List<Double> pushThroughputHistory(ContentEntry prior, double throughput) {
        List<Double> history = new ArrayList<>(CONTENT_HISTORY_LIMIT);
        if (prior != null) {
            history.addAll(prior.throughputHistory());
        }
        history.add(throughput);
        if (history.size() > CONTENT_HISTORY_LIMIT) {
            return List.copyOf(history.subList(history.size() - CONTENT_HISTORY_LIMIT, history.size()));
        }
        return List.copyOf(history);
    }

    /**
     * Same as the throughput history, for amounts stored as doubles.
     */
    private List<Double> pushAmountHistory(ContentEntry prior, long amount) {
        List<Double> history = new ArrayList<>(CONTENT_HISTORY_LIMIT);
        if (prior != null) {
            history.addAll(prior.amountHistory());
        }
        history.add((double) amount);
        if (history.size() > CONTENT_HISTORY_LIMIT) {
            return List.copyOf(history.subList(history.size() - CONTENT_HISTORY_LIMIT, history.size()));
        }
        return List.copyOf(history);
    }

    /**
     * Marks the node as unloaded and inactive without touching counts, rates or histories.
     */
    public void markSkipped() {
        this.loaded = false;
        this.active = false;
    }

    /**
     * Clears rates, both rings, and each content's rate and histories, but keeps counts, amounts
     * and the active and sample stamps. With lastMovementGameTime back at -1, the next movement
     * rate is measured over that sample's minutesElapsed. Content amount histories restart empty
     * rather than seeded with the amount.
     */
    public void resetViewHistory() {
        lastDelta = 0L;
        lastRatePerMinute = 0.0;
        rateSum = 0.0;
        rateCount = 0;
        rateIndex = 0;
        historyCount = 0;
        historyIndex = 0;
        lastMovementGameTime = -1L;
        for (int i = 0; i < rateBuffer.length; i++) {
            rateBuffer[i] = 0.0;
        }
        for (int i = 0; i < historyBuffer.length; i++) {
            historyBuffer[i] = 0.0;
        }
        List<ContentEntry> resetContents = new ArrayList<>(contents.size());
        for (ContentEntry content : contents) {
            resetContents.add(new ContentEntry(content.id(), content.displayName(), content.amount(), 0L, 0.0, 0.0,
                    List.of(), List.of(), -1L, 0L));
        }
        contents = List.copyOf(resetContents);
    }

    /**
     * Before the ring fills, values append and the sum grows; afterwards the oldest value, at
     * rateIndex, is subtracted before it is overwritten. Example: a ring of 3 holding 2, 4, 6 (sum
     * 12) with 9 pushed gives a sum of 12 - 2 + 9 = 19.
     */
    private void pushRate(double rate) {
        if (rateCount < rateBuffer.length) {
            rateBuffer[rateIndex] = rate;
            rateSum += rate;
            rateCount++;
            rateIndex = (rateIndex + 1) % rateBuffer.length;
            return;
        }
        rateSum -= rateBuffer[rateIndex];
        rateBuffer[rateIndex] = rate;
        rateSum += rate;
        rateIndex = (rateIndex + 1) % rateBuffer.length;
    }

    /**
     * Long ring without a sum; once 3600 samples are held, the oldest is simply overwritten.
     */
    private void pushHistory(double rate) {
        historyBuffer[historyIndex] = rate;
        if (historyCount < historyBuffer.length) {
            historyCount++;
        }
        historyIndex = (historyIndex + 1) % historyBuffer.length;
    }

    /**
     * Writes every field plus both whole ring arrays, unused slots included, so that load can
     * restore slot positions. The type is stored as the lower-case enum name, and movementAmount
     * is not saved.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putLong("pos", pos.asLong());
        tag.putString("type", type.name().toLowerCase(Locale.ROOT));
        tag.putLong("last_count", lastCount);
        tag.putLong("current_count", currentCount);
        tag.putLong("last_delta", lastDelta);
        tag.putDouble("last_rate_per_minute", lastRatePerMinute);
        tag.putDouble("rate_sum", rateSum);
        tag.putInt("rate_count", rateCount);
        tag.putInt("rate_index", rateIndex);
        tag.putInt("history_count", historyCount);
        tag.putInt("history_index", historyIndex);
        tag.putBoolean("active", active);
        tag.putBoolean("loaded", loaded);
        tag.putLong("last_active_game_time", lastActiveGameTime);
        tag.putLong("last_sample_game_time", lastSampleGameTime);
        tag.putLong("last_movement_game_time", lastMovementGameTime);

        ListTag rates = new ListTag();
        for (double rate : rateBuffer) {
            rates.add(DoubleTag.valueOf(rate));
        }
        tag.put("rates", rates);

        ListTag fullHistory = new ListTag();
        for (double rate : historyBuffer) {
            fullHistory.add(DoubleTag.valueOf(rate));
        }
        tag.put("history", fullHistory);

        ListTag contentsTag = new ListTag();
        for (ContentEntry content : contents) {
            CompoundTag contentTag = new CompoundTag();
            contentTag.putString("id", content.id());
            contentTag.putString("name", content.displayName());
            contentTag.putLong("amount", content.amount());
            contentTag.putLong("delta", content.delta());
            contentTag.putDouble("rate_per_minute", content.ratePerMinute());
            contentTag.putDouble("throughput_per_minute", content.throughputPerMinute());
            contentTag.putLong("last_movement_game_time", content.lastMovementGameTime());
            ListTag contentHistory = new ListTag();
            for (double value : content.throughputHistory()) {
                contentHistory.add(DoubleTag.valueOf(value));
            }
            contentTag.put("throughput_history", contentHistory);
            ListTag amountHistory = new ListTag();
            for (double value : content.amountHistory()) {
                amountHistory.add(DoubleTag.valueOf(value));
            }
            contentTag.put("amount_history", amountHistory);
            contentsTag.add(contentTag);
        }
        tag.put("contents", contentsTag);

        return tag;
    }

    /**
     * Rebuilds a node from save output. The type string must name a NodeType ignoring case, since
     * valueOf throws otherwise. Counts and indexes are clamped to the ring sizes so saved values
     * cannot index outside the arrays. bufferSize must be positive for floorMod.
     */
    public static MonitoredNode load(CompoundTag tag, int bufferSize) {
        NodeType type = NodeType.valueOf(tag.getString("type").toUpperCase(Locale.ROOT));
        MonitoredNode node = new MonitoredNode(
                BlockPos.of(tag.getLong("pos")),
                type,
                tag.getLong("current_count"),
                bufferSize
        );
        node.lastCount = tag.getLong("last_count");
        node.currentCount = tag.getLong("current_count");
        node.lastDelta = tag.getLong("last_delta");
        node.lastRatePerMinute = tag.getDouble("last_rate_per_minute");
        node.rateSum = tag.getDouble("rate_sum");
        node.rateCount = Math.max(0, Math.min(tag.getInt("rate_count"), bufferSize));
        node.rateIndex = Math.floorMod(tag.getInt("rate_index"), bufferSize);
        node.historyCount = Math.max(0, Math.min(tag.getInt("history_count"), NODE_HISTORY_LIMIT));
        node.historyIndex = Math.floorMod(tag.getInt("history_index"), NODE_HISTORY_LIMIT);
        node.active = tag.getBoolean("active");
        // A missing loaded flag means loaded, and missing stamps mean never.
        node.loaded = tag.contains("loaded") ? tag.getBoolean("loaded") : true;
        node.lastActiveGameTime = tag.contains("last_active_game_time") ? tag.getLong("last_active_game_time") : -1L;
        node.lastSampleGameTime = tag.contains("last_sample_game_time") ? tag.getLong("last_sample_game_time") : -1L;
        node.lastMovementGameTime = tag.contains("last_movement_game_time") ? tag.getLong("last_movement_game_time") : -1L;

        ListTag rates = tag.getList("rates", Tag.TAG_DOUBLE);
        // Slots are copied by position. When the saved length equals bufferSize, this together
        // with the saved count, index and sum restores the ring exactly.
        for (int i = 0; i < Math.min(rates.size(), node.rateBuffer.length); i++) {
            node.rateBuffer[i] = rates.getDouble(i);
        }
        // A buffer saved with another size is pushed again oldest first, so the newest rates that
        // fit, their sum and the ring position match this size.
        if (rates.size() != bufferSize) {
            int saved = Math.max(0, Math.min(tag.getInt("rate_count"), rates.size()));
            // A full ring's oldest rate sits at the saved index, otherwise at slot 0.
            int start = saved > 0 && saved == rates.size() ? Math.floorMod(tag.getInt("rate_index"), saved) : 0;
            node.rateSum = 0.0;
            node.rateCount = 0;
            node.rateIndex = 0;
            // Example: a full saved ring of 4 with index 1, resized to 2, pushes saved slots 1, 2,
            // 3, 0 in turn and keeps the last two and their sum.
            for (int i = 0; i < saved; i++) {
                node.pushRate(rates.getDouble((start + i) % rates.size()));
            }
        }

        // save always writes all 3600 slots, so positions line up with the restored history index
        // without any resizing.
        ListTag history = tag.getList("history", Tag.TAG_DOUBLE);
        for (int i = 0; i < Math.min(history.size(), node.historyBuffer.length); i++) {
            node.historyBuffer[i] = history.getDouble(i);
        }

        List<ContentEntry> contents = new ArrayList<>();
        ListTag contentsTag = tag.getList("contents", Tag.TAG_COMPOUND);
        for (int i = 0; i < contentsTag.size(); i++) {
            CompoundTag contentTag = contentsTag.getCompound(i);
            // Missing content keys fall back as follows: throughput to the absolute saved rate,
            // amount history to the single saved amount, and the movement stamp to -1.
            // movementAmount is always 0 after a load.
            contents.add(new ContentEntry(
                    contentTag.getString("id"),
                    contentTag.getString("name"),
                    contentTag.getLong("amount"),
                    contentTag.contains("delta") ? contentTag.getLong("delta") : 0L,
                    contentTag.contains("rate_per_minute") ? contentTag.getDouble("rate_per_minute") : 0.0,
                    contentTag.contains("throughput_per_minute")
                            ? contentTag.getDouble("throughput_per_minute")
                            : Math.abs(contentTag.contains("rate_per_minute") ? contentTag.getDouble("rate_per_minute") : 0.0),
                    loadHistory(contentTag.getList("throughput_history", Tag.TAG_DOUBLE)),
                    contentTag.contains("amount_history")
                            ? loadHistory(contentTag.getList("amount_history", Tag.TAG_DOUBLE))
                            : List.of((double) contentTag.getLong("amount")),
                    contentTag.contains("last_movement_game_time") ? contentTag.getLong("last_movement_game_time") : -1L,
                    0L
            ));
        }
        node.contents = List.copyOf(contents);
        return node;
    }

    /**
     * Copies each double into an immutable list; an absent key gives an empty ListTag and so an
     * empty history.
     */
    private static List<Double> loadHistory(ListTag source) {
        List<Double> history = new ArrayList<>(source.size());
        for (int i = 0; i < source.size(); i++) {
            history.add(source.getDouble(i));
        }
        return List.copyOf(history);
    }

    /**
     * One kind of content held at the node, keyed by id. movementAmount is the caller's explicit
     * moved quantity for a sample and is 0 in every entry this class builds; a
     * lastMovementGameTime of -1 means no movement yet.
     */
    public record ContentEntry(
            String id,
            String displayName,
            long amount,
            long delta,
            double ratePerMinute,
            double throughputPerMinute,
            List<Double> throughputHistory,
            List<Double> amountHistory,
            long lastMovementGameTime,
            long movementAmount
    ) {
        /**
         * The shorter forms seed the amount history with the current amount and set movementAmount
         * to 0. This one also leaves the movement stamp at -1.
         */
        public ContentEntry(String id, String displayName, long amount, long delta, double ratePerMinute, double throughputPerMinute, List<Double> throughputHistory) {
            this(id, displayName, amount, delta, ratePerMinute, throughputPerMinute, throughputHistory,
                    List.of((double) amount), -1L, 0L);
        }

        public ContentEntry(String id, String displayName, long amount, long delta, double ratePerMinute, double throughputPerMinute, List<Double> throughputHistory, long lastMovementGameTime) {
            this(id, displayName, amount, delta, ratePerMinute, throughputPerMinute, throughputHistory,
                    List.of((double) amount), lastMovementGameTime, 0L);
        }
    }
}
