/*
 * Maps schema keywords to new constructed types. createType handles SEQUENCE, SET and CHOICE with
 * component tags, and createCollectionOf handles SEQUENCE OF and SET OF with one element type.
 * Both return null for any other keyword. getTypeNames lists only the createType keywords.
 */
package com.rsa.sslj.asn1;

final class TypeFactory
{
	static Asn1Type createCollectionOf(String cType, Asn1Type elementType)
	{
		if ("SEQUENCE OF".equals(cType)) {
			return new SequenceOfType(elementType);
		}
		if ("SET OF".equals(cType)) {
			return new SetOfType(elementType);
		}
		return null;
	}
	
	static Asn1Type createType(String cType, Tag[] componentTypes)
	{
		if ("SEQUENCE".equals(cType)) {
			return new SequenceType(componentTypes);
		}
		if ("SET".equals(cType)) {
			return new SetType(componentTypes);
		}
		if ("CHOICE".equals(cType)) {
			return new ChoiceType(componentTypes);
		}
		return null;
	}
	
	static String[] getTypeNames()
	{
		return new String[] { "SEQUENCE", "SET", "CHOICE" };
	}
	
	private static final String SEQUENCE_KEYWORD = "SEQUENCE";
	private static final String SET_KEYWORD = "SET";
	private static final String CHOICE_KEYWORD = "CHOICE";
	private static final String SEQUENCE_OF_KEYWORD = "SEQUENCE OF";
	private static final String SET_OF_KEYWORD = "SET OF";
}
