/*
 * Empty subtype of BaseModel that adds no fields or methods of its own.
 */
package v.free.call.luckycard.model2;

import v.free.call.common.model.BaseModel;

public class LuckyCardBean extends BaseModel {
}
