/*
 * Holds the component values of a SET, indexed like its SetType's components, with null marking an
 * absent DEFAULT or OPTIONAL one. Lookups by name or tag go through the type's index maps to this
 * array. writeContent emits present components in declared order with the precomputed content
 * length. writeBerContent and writeDerContent drop absent components and sort the rest by
 * effective tag. The BER writer uses indefinite length (-1) with CER-encoded children; the DER
 * writer uses the definite length with DER-encoded children.
 */
package com.rsa.sslj.asn1;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class SetValue
		extends Value
{
	@Override
	public Value getOptionalComponent(int tag)
	{
		// Returns null when the component with that tag was absent; an unknown tag throws from the
		// type.
		int index = this.type.getComponentTag(tag);
		return this.components[index];
	}
	
	@Override
	public Value getComponentByName(String identifier)
	{
		int index = this.type.getComponentByName(identifier);
		return this.components[index];
	}
	
	@Override
	public Value getComponent(int index)
	{
		if (index < 0 || index >= this.components.length) {
			throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" + this.components.length + ")");
		}
		return this.components[index];
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		if (other.getClass() != getClass()) {
			return false;
		}
		SetValue that = (SetValue) other;
		// Only the component arrays are compared, element by element with nulls allowed; the
		// SetType itself is not compared.
		return Arrays.equals(that.components, this.components);
	}
	
	public Set getComponentSet()
	{
		// Absent components add a null element to the set, and equal values collapse into one
		// entry.
		return Collections.unmodifiableSet(new HashSet(Arrays.asList(this.components)));
	}
	
	@Override
	public int hashCode()
	{
		// Summing only non-null hashes keeps this consistent with equals, since equal arrays give
		// equal sums.
		int len = 0;
		for (int i = 0; i < this.components.length; i++)
		{
			Value component = this.components[i];
			if (component != null) {
				len += component.hashCode();
			}
		}
		return len;
	}
	
	@Override
	public int size()
	{
		return this.components.length;
	}
	
	@Override
	Value retag(Asn1Type newType)
	{
		// The new value shares this value's components array rather than copying it, and newType
		// must be a SetType or the cast fails.
		return new SetValue((SetType) newType, this.components);
	}
	
	private static int countPresent(Value[] components)
	{
		int count = 0;
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null) {
				count++;
			}
		}
		return count;
	}
	
	private static Value[] compact(Value[] components)
	{
		int count = countPresent(components);
		// Present values keep their original relative order, so the result is ready to sort.
		Value[] result = new Value[count];
		int j = 0;
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null)
			{
				result[(j++)] = components[i];
			}
		}
		assert (j == count);
		return result;
	}
	
	private static long totalLength(Value[] components)
	{
		// Returns -1 as soon as a present component reports an unknown length. For example,
		// lengths 3 and -1 give -1, while 3, absent and 4 give 7.
		long total = 0L;
		for (int i = 0; i < components.length; i++) {
			if (components[i] != null)
			{
				long len = components[i].getEncodedLength();
				if (len == -1L) {
					return -1L;
				}
				total += len;
			}
		}
		return total;
	}
	
	SetValue(SetType setType, Value[] components)
	{
		// The stored content length is the totalLength sum and may be -1.
		super(setType, totalLength(components), true);
		if (components == null) {
			throw new IllegalArgumentException("components parameter is null.");
		}
		this.components = components;
	}
	
	@Override
	void writeContent(Asn1Encoder encoder)
	{
		encoder.beginConstructed(this.type.getImplicitTag(), this.contentLength);
		for (int i = 0; i < this.components.length; i++)
		{
			Value component = this.components[i];
			if (component != null) {
				component.encodeBer(encoder);
			}
		}
		encoder.endConstructed();
	}
	
	@Override
	void writeBerContent(Asn1Encoder encoder)
	{
		// Compacting first means the comparator never sees null. Components with effective tags 5
		// and 2 are written 2 then 5.
		Value[] comps = compact(this.components);
		Arrays.sort(comps, new Comparator()
		{
			@Override
			public int compare(Object arg1, Object arg2)
			{
				Value v1 = (Value) arg1;
				Value v2 = (Value) arg2;
				
				Asn1Type c1 = v1.getType();
				Asn1Type c2 = v2.getType();
				
				int diff = c1.getEffectiveTag() - c2.getEffectiveTag();
				
				return diff;
			}
		});
		// A length of -1 opens an indefinite-length encoding, so no precomputed total is needed.
		encoder.beginConstructed(this.type.getImplicitTag(), -1L);
		for (int i = 0; i < comps.length; i++)
		{
			Value component = comps[i];
			if (component != null) {
				component.encodeCer(encoder);
			}
		}
		encoder.endConstructed();
	}
	
	@Override
	void writeDerContent(Asn1Encoder encoder)
	{
		Value[] comps = compact(this.components);
		Arrays.sort(comps, new Comparator()
		{
			@Override
			public int compare(Object arg1, Object arg2)
			{
				Value v1 = (Value) arg1;
				Value v2 = (Value) arg2;
				
				Asn1Type c1 = v1.getType();
				Asn1Type c2 = v2.getType();
				
				int diff = c1.getEffectiveTag() - c2.getEffectiveTag();
				
				return diff;
			}
		});
		// DER uses the definite length computed at construction.
		encoder.beginConstructed(this.type.getImplicitTag(), this.contentLength);
		for (int i = 0; i < comps.length; i++)
		{
			Value component = comps[i];
			if (component != null) {
				component.encodeDer(encoder);
			}
		}
		encoder.endConstructed();
	}
	
	@Override
	public String toString()
	{
		String values = "{";
		// Absent components are skipped, and commas go only between printed entries.
		boolean anyAdded = false;
		for (int i = 0; i < this.components.length; i++) {
			if (this.components[i] != null)
			{
				if (anyAdded) {
					values = values + ",";
				} else {
					anyAdded = true;
				}
				values = values + "\n" + this.components[i].toDisplayString();
			}
		}
		return this.type.toString() + " " + values.replaceAll("\n", "\n\t") + "\n}";
	}
	
	private Value[] components;
}
