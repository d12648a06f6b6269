package torrerix.parser;

/**
 * Grammar to parse mechanism files
 */
public interface MechanismParserConstants {
    /** End of File */
    int EOF = 0;
    /** RegularExpression Id. */
    int STRING = 11;
    /** RegularExpression Id. */
    int MULTILINE_STRING = 16;
    /** RegularExpression Id. */
    int MULTILINE_STRING_PART = 17;
    /** RegularExpression Id. */
    int LPAREN = 20;
    /** RegularExpression Id. */
    int RPAREN = 21;
    /** RegularExpression Id. */
    int COMMA = 22;
    /** RegularExpression Id. */
    int EOL = 23;
    /** RegularExpression Id. */
    int BANG = 24;
    /** RegularExpression Id. */
    int EXP = 25;
    /** RegularExpression Id. */
    int LOG = 26;
    /** RegularExpression Id. */
    int IF = 27;
    /** RegularExpression Id. */
    int OR = 28;
    /** RegularExpression Id. */
    int AND = 29;
    /** RegularExpression Id. */
    int EQ = 30;
    /** RegularExpression Id. */
    int LE = 31;
    /** RegularExpression Id. */
    int GE = 32;
    /** RegularExpression Id. */
    int NE = 33;
    /** RegularExpression Id. */
    int LT = 34;
    /** RegularExpression Id. */
    int GT = 35;
    /** RegularExpression Id. */
    int ADD = 36;
    /** RegularExpression Id. */
    int SUB = 37;
    /** RegularExpression Id. */
    int MUL = 38;
    /** RegularExpression Id. */
    int DIV = 39;
    /** RegularExpression Id. */
    int MOD = 40;
    /** RegularExpression Id. */
    int POW = 41;
    /** RegularExpression Id. */
    int REACTION_MARKER = 42;
    /** RegularExpression Id. */
    int EQUALS = 43;
    /** RegularExpression Id. */
    int COLON = 44;
    /** RegularExpression Id. */
    int FINAL = 45;
    /** RegularExpression Id. */
    int OUTPUT_MARKER = 46;
    /** RegularExpression Id. */
    int SCRIPT_MARKER = 47;
    /** RegularExpression Id. */
    int GO = 48;
    /** RegularExpression Id. */
    int VARYING = 49;
    /** RegularExpression Id. */
    int NOTE = 50;
    /** RegularExpression Id. */
    int VARIABLES = 51;
    /** RegularExpression Id. */
    int DATA_METHOD = 52;
    /** RegularExpression Id. */
    int RATE = 53;
    /** RegularExpression Id. */
    int RATECONSTANT = 54;
    /** RegularExpression Id. */
    int SCRIPT_ID = 55;
    /** RegularExpression Id. */
    int ID = 56;
    /** RegularExpression Id. */
    int LETTER = 57;
    /** RegularExpression Id. */
    int DIGIT = 58;
    /** RegularExpression Id. */
    int INT = 59;
    /** RegularExpression Id. */
    int NUMBER = 60;
    /** RegularExpression Id. */
    int EXPONENT = 61;
    /** RegularExpression Id. */
    int JAVAID = 62;
    /** RegularExpression Id. */
    int ANYTHING_ELSE = 63;

    /** Lexical state. */
    int DEFAULT = 0;
    /** Lexical state. */
    int IN_SCRIPT = 1;
    /** Lexical state. */
    int IN_SINGLE_LINE_COMMENT = 2;
    /** Lexical state. */
    int IN_MULTILINE_COMMENT = 3;
    /** Lexical state. */
    int IN_MULTILINE_STRING = 4;

    /** Literal token values. */
    String[] tokenImage = {
            "<EOF>",
            "\" \"",
            "\"\\n\"",
            "\"\\r\"",
            "\"\\t\"",
            "\"\\f\"",
            "\"//\"",
            "\"/*\"",
            "<token of kind 8>",
            "\"*/\"",
            "<token of kind 10>",
            "<STRING>",
            "\"{{\"",
            "<token of kind 13>",
            "\"\\\\\"",
            "\"\\\"\"",
            "\"}}\"",
            "\"{{\"",
            "\"}}\"",
            "<token of kind 19>",
            "\"(\"",
            "\")\"",
            "\",\"",
            "\";\"",
            "\"!\"",
            "\"exp\"",
            "<LOG>",
            "\"?\"",
            "\"|\"",
            "\"&\"",
            "\"==\"",
            "\"<=\"",
            "\">=\"",
            "\"!=\"",
            "\"<\"",
            "\">\"",
            "\"+\"",
            "\"-\"",
            "\"*\"",
            "\"/\"",
            "\"%\"",
            "\"^\"",
            "\"<->\"",
            "\"=\"",
            "\":\"",
            "\"final\"",
            "\"*output\"",
            "\"*script\"",
            "\"go\"",
            "\"varying\"",
            "\"note\"",
            "\"variables\"",
            "<DATA_METHOD>",
            "\"rate(\"",
            "\"k(\"",
            "<SCRIPT_ID>",
            "<ID>",
            "<LETTER>",
            "<DIGIT>",
            "<INT>",
            "<NUMBER>",
            "<EXPONENT>",
            "<JAVAID>",
            "<ANYTHING_ELSE>",
    };

}
