package com.drabenix.validation;

/** The kind of a schema document. */
public enum SchemaDocumentType { XML_SCHEMA }
