/*
 * Node of a certificate policy tree that is built mutable and then frozen. The constructor
 * registers each node with its parent and sets its depth one below the parent's. detachFromParent
 * prunes a node, and freeze marks a whole subtree read-only so later addChild, setExpectedPolicies
 * or detachFromParent calls throw. Getters expose policies as strings and qualifiers through
 * unmodifiable views.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.PolicyNode;
import java.security.cert.PolicyQualifierInfo;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class PolicyTreeNode implements PolicyNode {
  private static final String IMMUTABLE_MESSAGE = "Policy node is immutable.";
  private final int depth;
  private final boolean critical;

  private final PolicyNode parent;
  private final ObjectIdentifier policyOid;
  private Set<ObjectIdentifier> expectedPolicies;

  private final Set<? extends PolicyQualifierInfo> qualifiers;
  private final Set<PolicyTreeNode> children;

  private boolean immutable;

  /**
   * Recurses through all descendants, so calling it on the root freezes the whole tree.
   */
  final void freeze() {
    immutable = true;
    for (PolicyTreeNode child : children) {
      child.freeze();
    }
  }

  final void addChild(final PolicyTreeNode node) {
    if (immutable) {
      throw new UnsupportedOperationException(IMMUTABLE_MESSAGE);
    }
    children.add(node);
  }

  final void setExpectedPolicies(final Set<ObjectIdentifier> policies) {
    if (immutable) {
      throw new UnsupportedOperationException(IMMUTABLE_MESSAGE);
    }
    expectedPolicies = policies;
  }

  final boolean matchesPolicy(final ObjectIdentifier oid) {
    // An empty expected set, or one holding anyPolicy, matches every OID.
    return expectedPolicies.isEmpty()
            || expectedPolicies.contains(KnownOids.ANY_POLICY.getOid())
            || expectedPolicies.contains(oid);
  }

  /**
   * The parent must be a PolicyTreeNode, since it is cast to register the child. Adding to a
   * frozen parent throws. Qualifier and expected sets are copied, so later caller changes don't
   * reach the node.
   */
  PolicyTreeNode(final PolicyNode parent, final ObjectIdentifier policyOid,
      final Set<? extends PolicyQualifierInfo> pqInfo, final boolean critical,
      final Set<ObjectIdentifier> expectedPolicies) {
    this.parent = parent;
    this.policyOid = policyOid;
    this.qualifiers = pqInfo == null ? new HashSet<>() : new HashSet<>(pqInfo);
    this.critical = critical;
    this.expectedPolicies =
            expectedPolicies == null ? new HashSet<ObjectIdentifier>() :
              new HashSet<ObjectIdentifier>(expectedPolicies);
    int depth;
    if (parent == null) {
      depth = 0;
    } else {
      // We are creating a child node, mutate parents
      ((PolicyTreeNode) parent).addChild(this);
      depth = parent.getDepth() + 1;
    }
    this.depth = depth;
    children = new HashSet<>();
  }

  final void detachFromParent() {
    if (immutable) {
      throw new UnsupportedOperationException(IMMUTABLE_MESSAGE);
    }
    PolicyNode parent = this.parent;
    // Only the parent's children set changes; this node keeps its parent reference and its own
    // subtree.
    if (parent != null) {
      ((PolicyTreeNode) parent).children.remove(this);
    }
  }

  public Set<ObjectIdentifier> getExpectedPolicySet() {
    // Returns the internal set itself, unlike getExpectedPolicies, which builds an unmodifiable
    // copy of strings.
    return expectedPolicies;
  }

  public ObjectIdentifier getPolicyOid() {
    return policyOid;
  }

  @Override
  public Iterator<PolicyTreeNode> getChildren() {
    return children.iterator();
  }

  @Override
  public int getDepth() {
    return depth;
  }

  @Override
  public Set<String> getExpectedPolicies() {
    Set<String> policies = new HashSet<String>();
    for (ObjectIdentifier oid : expectedPolicies) {
      policies.add(oid.toString());
    }
    return Collections.unmodifiableSet(policies);
  }

  @Override
  public PolicyNode getParent() {
    return parent;
  }

  @Override
  public Set<? extends PolicyQualifierInfo> getPolicyQualifiers() {
    return Collections.unmodifiableSet(qualifiers);
  }

  @Override
  public String getValidPolicy() {
    return policyOid.toString();
  }

  @Override
  public boolean isCritical() {
    return critical;
  }
}
