/*
 * Holds an in-memory tree of id-keyed nodes and flattens it into visible rows with a depth-first
 * pre-order walk. Roots are visited in insertion order, and a node's children are walked only when
 * it has children and its id is in the expanded set. Nodes come only from the Builder, which
 * rejects duplicate ids and rejects children whose parent was not added earlier. Each row carries
 * its node's label and the same dataCells array.
 */
package com.melvatra.createfactorymetrics.client.ui.mguicompat.client.gui.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

/**
 * 内存树：只负责「当前可见行」序列，不承担业务字段。业务数据通过 {@code dataCells} 传递。
 */
public final class TreeOutlineModel implements TreeOutlineRows {

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final List<String> rootOrder = new ArrayList<>();

    private TreeOutlineModel() {
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<TreeOutlineRowView> visibleRows(Set<String> expandedIds) {
        // For example, with roots A (children B and C) and D, and expanded = {A}, the rows are
        // A(0), B(1), C(1), D(0); with an empty set they are just A and D.
        List<TreeOutlineRowView> out = new ArrayList<>();
        for (String rid : rootOrder) {
            walk(rid, 0, expandedIds, out);
        }
        return out;
    }

    private void walk(String id, int depth, Set<String> expanded, List<TreeOutlineRowView> out) {
        Node n = nodes.get(id);
        // The builder stores every node before listing its id, so this check only skips ids that
        // have no node.
        if (n == null) {
            return;
        }
        boolean hasKids = !n.childOrder.isEmpty();
        // The expanded flag is taken straight from the set, so a leaf whose id is in the set
        // reports expanded true while having nothing to walk.
        boolean exp = expanded.contains(id);
        out.add(new TreeOutlineRowView(id, depth, hasKids, exp, n.label, n.dataCells));
        if (hasKids && exp) {
            for (String cid : n.childOrder) {
                walk(cid, depth + 1, expanded, out);
            }
        }
    }

    private static final class Node {
        private final String id;
        private final Component label;
        private final Object[] dataCells;
        private final List<String> childOrder = new ArrayList<>();

        private Node(String id, Component label, Object[] dataCells) {
            this.id = id;
            this.label = label;
            this.dataCells = dataCells;
        }
    }

    public static final class Builder {
        /**
         * Map order does not matter here, because traversal order comes from roots and from each
         * node's childOrder.
         */
        private final Map<String, Node> nodes = new HashMap<>();
        private final List<String> roots = new ArrayList<>();

        public Builder addRoot(String id, Component treeLabel, Object... dataCells) {
            if (nodes.containsKey(id)) {
                throw new IllegalArgumentException("duplicate id: " + id);
            }
            nodes.put(id, new Node(id, treeLabel, dataCells));
            roots.add(id);
            return this;
        }

        public Builder addChild(String parentId, String id, Component treeLabel, Object... dataCells) {
            if (nodes.containsKey(id)) {
                throw new IllegalArgumentException("duplicate id: " + id);
            }
            // A parent must be added before its children, so builder calls have to go top-down.
            Node parent = nodes.get(parentId);
            if (parent == null) {
                throw new IllegalArgumentException("unknown parent: " + parentId);
            }
            nodes.put(id, new Node(id, treeLabel, dataCells));
            parent.childOrder.add(id);
            return this;
        }

        public TreeOutlineModel build() {
            TreeOutlineModel m = new TreeOutlineModel();
            m.nodes.putAll(nodes);
            m.rootOrder.addAll(roots);
            return m;
        }
    }
}
