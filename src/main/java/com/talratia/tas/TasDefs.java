package com.talratia.tas;

/** TAS definitions shared by the API classes. */
public interface TasDefs {
}
