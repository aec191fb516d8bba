/*
 * Keeps the valid policy tree used in X.509 path validation. Nodes are stored in levels by depth;
 * children created under an anyPolicy parent are also tracked in validNodes; root becomes null
 * once the tree is empty. Callers add children with addChild or addChildNode, drop dead branches
 * with pruneLevel or removeSubtree, narrow the tree to an initial policy set with
 * restrictPolicies, and read the result through getPolicyNode. Every removal goes through
 * removeNode, which keeps levels, validNodes, root and parent links consistent.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.PolicyNode;
import java.security.cert.PolicyQualifierInfo;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class PolicyTree {
    private static final ObjectIdentifier anyPolicy = KnownOids.ANY_POLICY.getOid();
    /**
     * Index of the deepest level; levels has depth + 1 lists, and index 0 holds only root.
     */
    private final int depth;
    /**
     * Children of anyPolicy nodes; restrictPolicies filters and extends exactly this set.
     */
    private final Set<PolicyTreeNode> validNodes;
    private PolicyTreeNode root;
    private final List<PolicyTreeNode>[] levels;

    /**
     * When freeze is true the whole tree is frozen before root is returned; returns null once the
     * tree is empty.
     */
    PolicyNode getPolicyNode(boolean freeze) {
        if (this.root != null && freeze) {
            this.root.freeze();
        }
        return this.root;
    }

    /**
     * Childless nodes on the deepest non-empty level at or above the given one are removed,
     * together with any ancestors that lose their last child as a result.
     */
    void pruneLevel(int level) {
        List<PolicyTreeNode> copy = new ArrayList(this.levels[level]);

        // Start from the deepest non-empty level at or above the requested one
        while(copy.isEmpty() && level > 0) {
            --level;
            copy = new ArrayList(this.levels[level]);
        }

        // Remove childless nodes, walking up while their ancestors become childless too
        for (PolicyTreeNode current : copy) {
            PolicyTreeNode parent;
            // The walk goes up at most level steps and stops at the first ancestor that still
            // reports children. Example: a childless node at level 3 whose parent has no other
            // child also takes that parent at level 2, and so on up to root.
            for (int i = level; i > -1 && !current.getChildren().hasNext(); --i, current = parent) {
                parent = (PolicyTreeNode)current.getParent();
                this.removeNode(current);
            }
        }

    }

    List<PolicyTreeNode> getLevel(int level) {
        return this.levels[level];
    }

    /**
     * Nodes are collected in post-order, so children are removed before their parents, and the
     * tree is not changed while its child iterators are still being walked.
     */
    void removeSubtree(PolicyTreeNode subtree) {
        List<PolicyTreeNode> subtrees = new ArrayList();
        this.collectSubtree(subtree, subtrees);

        PolicyTreeNode node;
        for(Iterator iterator = subtrees.iterator(); iterator.hasNext(); this.removeNode(node)) {
            node = (PolicyTreeNode)iterator.next();
        }

    }

    /**
     * Removes every node, root included, leaving an empty tree.
     */
    void prune() {
        if (!this.isEmpty()) {
            this.removeSubtree(this.root);
        }

    }

    boolean isEmpty() {
        return this.root == null;
    }

    /**
     * Depth 0 means the node is root, so the tree is emptied by clearing root instead of detaching
     * the node from a parent.
     */
    void removeNode(PolicyTreeNode node) {
        this.levels[node.getDepth()].remove(node);
        this.validNodes.remove(node);
        if (node.getDepth() == 0) {
            this.root = null;
        } else {
            node.detachFromParent();
        }

    }

    /**
     * Only children of an anyPolicy parent go into validNodes; other children are reachable only
     * through levels and parent links.
     */
    void addChildNode(PolicyTreeNode parentNode, ObjectIdentifier policyOid, Set<? extends PolicyQualifierInfo> policyQualifiers, boolean isCritical, Set<ObjectIdentifier> expectedPolicies) {
        PolicyTreeNode child = new PolicyTreeNode(parentNode, policyOid, policyQualifiers, isCritical, expectedPolicies);
        this.levels[child.getDepth()].add(child);
        if (parentNode.getPolicyOid().equals(anyPolicy)) {
            this.validNodes.add(child);
        }

    }

    /**
     * Wraps a single expected policy in a set for addChildNode.
     */
    void addChild(PolicyTreeNode parentNode, ObjectIdentifier policyOid, Set<? extends PolicyQualifierInfo> policyQualifiers, boolean isCritical, ObjectIdentifier expectedPolicy) {
        Set<ObjectIdentifier> expectedPolicies = new HashSet();
        expectedPolicies.add(expectedPolicy);
        this.addChildNode(parentNode, policyOid, policyQualifiers, isCritical, expectedPolicies);
    }

    private void collectSubtree(PolicyTreeNode subtree, List<PolicyTreeNode> allNodes) {
        Iterator children = subtree.getChildren();

        while(children.hasNext()) {
            PolicyTreeNode child = (PolicyTreeNode)children.next();
            this.collectSubtree(child, allNodes);
        }

        allNodes.add(subtree);
    }

    /**
     * An initial set of just {anyPolicy} leaves policies empty and the tree unchanged. Otherwise,
     * valid nodes whose specific policy is outside the set are removed along with their subtrees.
     * Each anyPolicy leaf is then replaced by children for wanted policies not yet present, and
     * the tree is pruned. Example: initial {P1, P2} with valid leaves P1, P3 and anyPolicy: P3
     * goes, P2 is added under anyPolicy's parent, and anyPolicy is removed.
     */
    void restrictPolicies(Set<ObjectIdentifier> initialPolicies) {
        if (!this.isEmpty()) {
            Set<ObjectIdentifier> policies = new HashSet(initialPolicies);
            if (initialPolicies.size() == 1) {
                policies.remove(anyPolicy);
            }

            if (!policies.isEmpty()) {
                Set<PolicyTreeNode> copiedNodes = new HashSet(this.validNodes);
                Iterator nodeIter = copiedNodes.iterator();

                while(nodeIter.hasNext()) {
                    PolicyTreeNode node = (PolicyTreeNode)nodeIter.next();
                    if (!node.getPolicyOid().equals(anyPolicy) && !policies.contains(node.getPolicyOid())) {
                        this.removeSubtree(node);
                    }
                }

                // Replace each anyPolicy node of the last level by nodes for the policies not already valid
                Iterator leafIter = new ArrayList(this.levels[this.depth]).iterator();

                while(leafIter.hasNext()) {
                    PolicyTreeNode anyPolicyNode = (PolicyTreeNode)leafIter.next();
                    if (anyPolicyNode.getPolicyOid().equals(anyPolicy) && !policies.isEmpty()) {
                        Set<? extends PolicyQualifierInfo> anyPolicyQualifiers = anyPolicyNode.getPolicyQualifiers();
                        Set<ObjectIdentifier> present = this.getValidPolicies();
                        Iterator policyIter = policies.iterator();

                        while(policyIter.hasNext()) {
                            ObjectIdentifier policy = (ObjectIdentifier)policyIter.next();
                            if (!present.contains(policy)) {
                                this.addChild((PolicyTreeNode)anyPolicyNode.getParent(), policy, anyPolicyQualifiers, anyPolicyNode.isCritical(), policy);
                            }
                        }

                        this.removeNode(anyPolicyNode);
                    }
                }

                // Removes childless nodes from depth - 1 upward; the leaves at depth are kept
                // because they are the surviving policies.
                this.pruneLevel(this.depth - 1);
            }
        }
    }

    /**
     * Creates depth + 1 empty levels and places an anyPolicy root at level 0; root is never put in
     * validNodes.
     */
    PolicyTree(int totalDepth) {
        Set<ObjectIdentifier> expectedPolicies = new HashSet();
        expectedPolicies.add(anyPolicy);
        this.depth = totalDepth;
        this.validNodes = new HashSet();
        this.root = new PolicyTreeNode((PolicyTreeNode)null, anyPolicy, new HashSet(), false, expectedPolicies);
        this.levels = new ArrayList[totalDepth + 1];
        int i = 0;

        while(true) {
            if (i > this.depth) {
                this.levels[0].add(this.root);
                return;
            }

            this.levels[i] = new ArrayList();
            ++i;
        }
    }

    /**
     * Policy OIDs of all valid nodes; the set merges OIDs that appear more than once.
     */
    private Set<ObjectIdentifier> getValidPolicies() {
        Set<ObjectIdentifier> policies = new HashSet();

        PolicyTreeNode validNode;
        for(Iterator iterator = this.validNodes.iterator(); iterator.hasNext(); policies.add(validNode.getPolicyOid())) {
            validNode = (PolicyTreeNode)iterator.next();
        }

        return policies;
    }
}
