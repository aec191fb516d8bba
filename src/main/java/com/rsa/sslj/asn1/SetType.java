/*
 * Describes a SET type made of named, tagged components, and builds or decodes SetValue instances
 * from it. The constructor indexes the components twice: by name into identifiers and by effective
 * tag into tags. Those maps serve getComponentByName, getComponentTag and decoding, where elements
 * may arrive in any order and are placed by tag. Each component's tag number carries flags, 0x1
 * for DEFAULT and 0x2 for OPTIONAL, and a component with neither flag must be present when
 * decoding. create makes a retagged or labelled copy over the same components.
 */
package com.rsa.sslj.asn1;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SetType
		extends Asn1Type
{
	@Override
	public int getComponentByName(String componentName)
	{
		// Names are unique because the constructor rejects duplicates, so each name maps to one
		// index; an unknown name throws rather than returning a sentinel.
		Integer keyInt = (Integer) this.identifiers.get(componentName);
		if (keyInt == null) {
			throw new EngineRuntimeException("identifier not found: " + componentName);
		}
		int index = keyInt.intValue();
		return index;
	}
	
	@Override
	public int getComponentTag(int identifier)
	{
		// The int is boxed to match the Integer keys put by the constructor. Components whose
		// effective tag is -1 were never indexed, so they cannot be found here.
		Integer keyInt = (Integer) this.tags.get(identifier);
		if (keyInt == null) {
			throw new EngineRuntimeException("tag not found: " + Asn1Utils.describeTag(identifier));
		}
		int index = keyInt.intValue();
		return index;
	}
	
	@Override
	public Asn1Type getElementType(int index)
	{
		if (index < 0 || index >= this.componentTypes.length) {
			throw new IllegalArgumentException("The index parameter is out of bounds: " + index + " (0<=index<" + this.componentTypes.length + ")");
		}
		return this.componentTypes[index].getType();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof SetType)) {
			return false;
		}
		SetType that = (SetType) obj;
		if (this.componentTypes.length != that.componentTypes.length) {
			return false;
		}
		// Components are compared pairwise in declaration order, so the same components in a
		// different order are not equal.
		for (int i = 0; i < this.componentTypes.length; i++) {
			if (!this.componentTypes[i].equals(that.componentTypes[i])) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public String getComponentName(int index)
	{
		if (index < 0 || index >= this.componentTypes.length) {
			throw new EngineRuntimeException("The index parameter is out of bounds: " + index + " (0<=index<" + this.componentTypes.length + ")");
		}
		return this.componentTypes[index].getName();
	}
	
	public Tag getComponent(int index)
	{
		if (index < 0 || index >= this.componentTypes.length) {
			throw new EngineRuntimeException("The index parameter is out of bounds: " + index + " (0<=index<" + this.componentTypes.length + ")");
		}
		return this.componentTypes[index];
	}
	
	@Override
	boolean isSameType(Asn1Type that)
	{
		if (!super.isSameType(that)) {
			return false;
		}
		SetType other = (SetType) that;
		if (other.componentTypes.length != this.componentTypes.length) {
			return false;
		}
		// Position by position, each component is compared by name, by structural type sameness
		// and by its DEFAULT/OPTIONAL flags.
		for (int i = 0; i < this.componentTypes.length; i++)
		{
			Tag element = this.componentTypes[i];
			Tag otherElement = other.componentTypes[i];
			if (!(element.getName().equals(otherElement.getName()))) {
				return false;
			}
			if (!element.getType().isSameType(otherElement.getType())) {
				return false;
			}
			if (element.getTagNumber() != otherElement.getTagNumber()) {
				return false;
			}
		}
		return true;
	}
	
	public SetType(Tag[] componentTypes)
	{
		this(-1, 17, null, componentTypes);
	}
	
	private SetType(int explicitlyTagged, int implicitTag, String label, Tag[] componentTypes)
	{
		super(explicitlyTagged, implicitTag, 17, label);
		if (componentTypes == null) {
			throw new IllegalArgumentException("The componentTypes parameter is null.");
		}
		for (int i = 0; i < componentTypes.length; i++)
		{
			Tag element = componentTypes[i];
			if (element == null) {
				throw new IllegalArgumentException("The componentTypes parameter contains a null element.");
			}
			Integer iInt = Integer.valueOf(i);
			// A duplicate name is detected through put's return value, after the map has already
			// changed; the exception abandons the half-built object.
			Object previous = this.identifiers.put(element.getName(), iInt);
			if (previous != null) {
				throw new EngineRuntimeException("Two component types have the same identifier: " + element.getName() + " (" + previous + ", " + i + ")");
			}
			// An effective tag of -1 is left out of the tags map, so such components take no part
			// in the tag-clash check.
			int effectiveTag = element.getType().getEffectiveTag();
			if (effectiveTag != -1)
			{
				Integer tagInt = Integer.valueOf(effectiveTag);
				if (this.tags.containsKey(tagInt)) {
					throw new EngineRuntimeException("Two component types have the same tag: " + Asn1Utils.describeTag(effectiveTag) + " (" + this.tags.get(tagInt) + ", " + i + ")");
				}
				this.tags.put(tagInt, iInt);
			}
		}
		// Cloned so that later changes to the caller's array do not alter this type or drift from
		// its index maps.
		this.componentTypes = componentTypes.clone();
	}
	
	@Override
	Value coerceValue(Object obj)
	{
		List list;
		// Values are matched to components by position, taken from a List or an Object array; any
		// other input goes to the general Asn1Type coercion.
		if ((obj != null) && ((obj instanceof List))) {
			list = (List) obj;
		} else if ((obj != null) && ((obj instanceof Object[]))) {
			list = Arrays.asList((Object[]) obj);
		} else {
			return super.coerceValue(obj);
		}
		if (list.size() != this.componentTypes.length) {
			throw new EngineRuntimeException("Incorrect number of values provided. (expected: " + this.componentTypes.length + ", was: " + list.size() + ")");
		}
		Value[] children = new Value[this.componentTypes.length];
		for (int i = 0; i < children.length; i++)
		{
			Object val = list.get(i);
			Tag component = this.componentTypes[i];
			// absent values are skipped only for DEFAULT (1) or OPTIONAL (2) components
			if ((val != null) || ((component.getTagNumber() & 3) == 0))
			{
				// A null for a mandatory component is still passed to that component's type, which
				// decides whether to accept it.
				Asn1Type type = component.getType();
				children[i] = type.coerceValue(val);
			}
		}
		return new SetValue(this, children);
	}
	
	@Override
	public int hashCode()
	{
		int hash = 0;
		for (int i = 0; i < this.componentTypes.length; i++) {
			// Each step multiplies by 3 before adding, so the hash depends on component order, as
			// equals does.
			hash = hash * 3 + this.componentTypes[i].hashCode();
		}
		return super.hashCode() + hash;
	}
	
	@Override
	Asn1Type create(int explicitlyTagged, int labelled, String label)
	{
		// The copy shares the component Tag objects, while the constructor clones the array and
		// rebuilds both index maps.
		return new SetType(explicitlyTagged, labelled, label, this.componentTypes);
	}
	
	@Override
	Value decodeContent(BerInputStream in)
			throws IOException
	{
		if (!(in.isConstructed())) {
			throw new EngineRuntimeException("Expected constructed, was primitive.");
		}
		int length = this.componentTypes.length;
		Value[] children = new Value[length];
		// Each element is placed by its identifier through the tags map. An unknown tag throws
		// from getComponentTag, and a second element for a slot already filled is rejected.
		while (in.advance())
		{
			int id = in.getIdentifier();
			int index = getComponentTag(id);
			if (children[index] != null) {
				throw new EngineRuntimeException("Unexpected duplicate component \"" + getComponentName(index) + "\" of " + this);
			}
			children[index] = this.componentTypes[index].getType().decode(in);
		}
		for (int i = 0; i < length; i++) {
			// Once the stream ends, a slot still null whose flags are both clear (tag number & 3
			// == 0) means a mandatory component never arrived.
			if ((children[i] == null) && ((getComponent(i).getTagNumber() & 3) == 0)) {
				throw new EngineRuntimeException("End of SET before all non-optional components received.");
			}
		}
		return new SetValue(this, children);
	}
	
	@Override
	public boolean isConstructed()
	{
		return true;
	}
	
	@Override
	public int size()
	{
		return this.componentTypes.length;
	}
	
	@Override
	public String toString()
	{
		String descr = "SET {";
		for (int i = 0; i < this.componentTypes.length; i++)
		{
			Tag component = this.componentTypes[i];
			String compDescr = "";
			if ((component.getTagNumber() & 0x1) != 0) {
				compDescr = compDescr + " DEFAULT";
			}
			if ((component.getTagNumber() & 0x2) != 0) {
				compDescr = compDescr + " OPTIONAL";
			}
			String typeName = component.getType().getDisplayName();
			if (i > 0) {
				descr = descr + ",";
			}
			descr = descr + "\n" + component.getName() + "\t" + typeName + compDescr;
		}
		// Every newline is replaced with newline-tab to indent the component lines under the
		// header, and the closing brace goes on its own line.
		return super.toString() + descr.replaceAll("\n", "\n\t") + "\n}";
	}
	
	/**
	 * Component name to component index, filled once in the constructor.
	 */
	private final Map identifiers = new HashMap();
	/**
	 * Boxed effective tag to component index, used to place elements while decoding.
	 */
	private final Map tags = new HashMap();
	private final Tag[] componentTypes;
}
