package com.mellero.view.adapter

/**
 * The relation spinner adapter of the basic details and nominee pages: the same adapter as
 * RelationAdapter.
 */
typealias RelatnAdapter = RelationAdapter
