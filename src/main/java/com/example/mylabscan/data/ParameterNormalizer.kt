/*
 * Maps free-text lab parameter names to canonical parameter codes and turns codes back into German
 * display names. A one-time init loads an asset JSON into two in-memory maps, which
 * normalizeParameter and getDisplayName only read. Before init, every alias lookup returns null,
 * and display names come from the built-in table or are the code itself. Spellings are compared
 * after a shared normalization that ignores case, hyphens, spaces and parentheses.
 */
package com.example.mylabscan.data

import android.content.Context
import android.util.Log
import org.json.JSONObject

object ParameterNormalizer {
    /**
     * Maps the normalized spelling of a code, name or alias to its canonical code. A later entry
     * with the same normalized key overwrites an earlier one.
     */
    private val aliasMap = mutableMapOf<String, String>()
    private val codeToNameMap = mutableMapOf<String, String>()

    fun init(context: Context) {
        // A non-empty alias map marks a finished load, so repeated calls return at once. A load
        // that yields no parameters leaves the map empty and is therefore tried again on the next
        // call.
        if (aliasMap.isNotEmpty()) {
            Log.d("ParameterNormalizer", "Already initialized")
            return
        }

        val json = context.assets.open("lab_parameters_complete_aliases.json")
            .bufferedReader()
            .use { it.readText() }

        // Expects a top-level "parameters" array whose entries need a "code" string and may carry
        // a "name" and an "aliases" array. A missing required key makes the org.json getters
        // throw, leaving the maps partly filled.
        val jsonObject = JSONObject(json)
        val parameters = jsonObject.getJSONArray("parameters")

        for (i in 0 until parameters.length()) {
            val param = parameters.getJSONObject(i)

            val code = param.getString("code")
            // Without a name, the code doubles as display name, so getDisplayName never reaches
            // fallbackNames for that code.
            val displayName = if (param.has("name")) param.getString("name") else code

            codeToNameMap[code] = displayName
            aliasMap[normalize(code)] = code

            if (param.has("name")) {
                aliasMap[normalize(param.getString("name"))] = code
            }

            if (param.has("aliases")) {
                val aliases = param.getJSONArray("aliases")
                for (j in 0 until aliases.length()) {
                    aliasMap[normalize(aliases.getString(j))] = code
                }
            }
        }

        Log.d("ParameterNormalizer", "Initialized: ${aliasMap.size} aliases, ${codeToNameMap.size} names")
    }

    fun normalizeParameter(input: String): String? {
        // Returns null when the text matches no known spelling. For example, "Gamma-GT" and "gamma
        // gt" both normalize to "gammagt" and yield the same code.
        return aliasMap[normalize(input)]
    }

    fun getDisplayName(code: String): String {
        // Lookup order is the name from the asset, then the built-in table, then the code
        // unchanged, so the result is never null.
        return codeToNameMap[code] ?: fallbackNames[code] ?: code
    }

    /**
     * After lowercasing, plain spaces are already removed, so the final trim only strips other
     * edge whitespace such as tabs or newlines. For example, "GOT (ASAT)" becomes "gotasat".
     */
    private fun normalize(text: String): String = text.lowercase()
        .replace("-", "")
        .replace(" ", "")
        .replace("(", "")
        .replace(")", "")
        .trim()

    /**
     * Built-in display names, consulted only for codes that are absent from the loaded asset.
     */
    private val fallbackNames = mapOf(
        "WBC" to "Leukozyten",
        "RBC" to "Erythrozyten",
        "HGB" to "Hämoglobin",
        "HCT" to "Hämatokrit",
        "MCV" to "MCV",
        "MCH" to "MCH (HbE)",
        "MCHC" to "MCHC",
        "PLT" to "Thrombozyten",
        "RDW" to "RDW (Ery-Verteilungsbreite)",
        "NEUT" to "Neutrophile",
        "LYMPH" to "Lymphozyten",
        "MONO" to "Monozyten",
        "EOS" to "Eosinophile",
        "BASO" to "Basophile",
        "GGT" to "Gamma-GT",
        "AST" to "GOT (ASAT)",
        "ALT" to "GPT (ALAT)",
        "ALP" to "Alkalische Phosphatase",
        "KREA" to "Kreatinin",
        "GLU" to "Glukose",
        "CHOL" to "Cholesterin",
        "TRIG" to "Triglyceride",
        "HDL" to "HDL-Cholesterin",
        "LDL" to "LDL-Cholesterin",
        "TSH" to "TSH basal",
        "CRP" to "CRP",
        "HBA1C" to "HbA1c",
        "FE" to "Eisen",
        "FERR" to "Ferritin",
        "B12" to "Vitamin B12",
        "VITD" to "Vitamin D",
        "FOL" to "Folsäure",
        "IGG" to "IgG",
        "IGA" to "IgA",
        "IGM" to "IgM"
    )
}
