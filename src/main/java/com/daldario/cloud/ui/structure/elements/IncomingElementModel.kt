package com.daldario.cloud.ui.structure.elements

/**
 * A model representing elements displayed in the message list with incoming alignment.
 * This interface is not sealed, so custom data classes or objects can implement it.
 *
 * @see ElementModel
 */
interface IncomingElementModel : ElementModel
