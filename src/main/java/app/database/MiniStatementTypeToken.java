/*
 * Gives Gson the generic List of MiniStatementDTO type for deserializing stored statements.
 */
package app.database;

import com.velvilix.watersoftDemo.dto.CustomerProfileDTO;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class MiniStatementTypeToken extends TypeToken<List<CustomerProfileDTO.Customer.MiniStatementDTO>> {
}
