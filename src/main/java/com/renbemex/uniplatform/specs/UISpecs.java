/*
 * Describes a form view: an ordered list of form fields plus a list of variable names. Every field
 * implements FormField and reports its kind through getID, which returns one of the four
 * constants, so a reader can check the ID and cast to InputField, TextField, ListField or
 * SubmitField. ListField carries its options, and SubmitField carries its target URL and its
 * response entries, each kept in insertion order. The field classes are inner, non-static classes,
 * so they are created through a UISpecs instance, for example specs.new InputField(...).
 */
package com.renbemex.uniplatform.specs;

import java.util.Enumeration;
import java.util.Vector;

public class UISpecs extends BaseSpecs
{
    /**
     * The four kinds take the distinct values 1 to 4. Each field class's getID returns one of
     * them, read at the time of the call.
     */
    public static int INPUT_FIELD = 1;
    public static int TEXT_FIELD = 2;
    public static int LIST_FIELD = 3;
    public static int SUBMIT_FIELD = 4;

    private Vector variables;

    private Vector formFields;

    public UISpecs()
    {
        this.variables = new Vector();
        this.formFields = new Vector();
    }

    /**
     * Fields keep the order they were added in, and getField and getFormFields read them in that
     * order.
     */
    public void addFormField(FormField field)
    {
        formFields.addElement(field);
    }

    /**
     * Variables are stored as plain strings in a Vector separate from the form fields.
     */
    public void addVariable(String sp)
    {
        variables.addElement(sp);
    }

    /**
     * Casts to FormField. A pos outside 0 to count minus 1 throws an
     * ArrayIndexOutOfBoundsException.
     */
    public FormField getField(int pos)
    {
        return (FormField) formFields.elementAt(pos);
    }

    /**
     * The Enumeration runs over the live Vector, not a snapshot.
     */
    public Enumeration getFormFields()
    {
        return formFields.elements();
    }

    public int getFormFieldsCount()
    {
        return formFields.size();
    }

    public interface FormField
    {
        public int getID();
    }

    /**
     * As an inner class, each instance holds a reference to the UISpecs that created it.
     */
    public class InputField implements FormField
    {
        private String varname;

        private String value;

        private String label;

        public InputField(String varname, String label, String value)
        {
            this.varname = varname;
            this.value = value;
            this.label = label;
        }

        public int getID()
        {
            return INPUT_FIELD;
        }

        public String getLabel()
        {
            return label;
        }

        public String getValue()
        {
            return value;
        }

        public String getVarname()
        {
            return varname;
        }
    }

    public class TextField implements FormField
    {
        private String label;

        public TextField(String label)
        {
            this.label = label;
        }

        public int getID()
        {
            return TEXT_FIELD;
        }

        public String getLabel()
        {
            return label;
        }
    }

    public class ListField implements FormField
    {
        private Vector options;

        private String label;

        private String varname;

        public ListField(String label, String varname)
        {
            this.label = label;
            this.varname = varname;
            this.options = new Vector();
        }

        /**
         * Each call appends one option, and duplicate names are kept.
         */
        public void addOption(String name, String val)
        {
            ListFieldOption option = new ListFieldOption(name, val);
            options.addElement(option);
        }

        public int getID()
        {
            return LIST_FIELD;
        }

        public String getLabel()
        {
            return label;
        }

        public int getOptionCount()
        {
            return options.size();
        }

        public Enumeration getOptions()
        {
            return options.elements();
        }

        public String getVarname()
        {
            return varname;
        }

        /**
         * Also an inner class, tied to the ListField that creates it in addOption.
         */
        public class ListFieldOption
        {
            private String name;

            private String value;

            public ListFieldOption(String name, String value)
            {
                this.name = name;
                this.value = value;
            }

            public String getName()
            {
                return name;
            }

            public String getValue()
            {
                return value;
            }
        }
    }

    public class SubmitField implements FormField
    {
        private String label;

        private String url;

        private Vector responses;

        public SubmitField(String label, String url)
        {
            this.label = label;
            this.url = url;
            this.responses = new Vector();
        }

        /**
         * Each call appends one entry holding a code, a result store and an op. getResponses lists
         * the entries in the order they were added.
         */
        public void addResponse(String code, String resultStore, String op)
        {
            SubmitFieldResponse response = new SubmitFieldResponse(code,
                    resultStore, op);
            responses.addElement(response);
        }

        public int getID()
        {
            return SUBMIT_FIELD;
        }

        public String getLabel()
        {
            return label;
        }

        public Enumeration getResponses()
        {
            return responses.elements();
        }

        public String getUrl()
        {
            return url;
        }

        public class SubmitFieldResponse
        {
            private String code;

            private String resultStore;

            private String op;

            public SubmitFieldResponse(String code, String resultStore, String op)
            {
                this.code = code;
                this.resultStore = resultStore;
                this.op = op;
            }

            public String getCode()
            {
                return code;
            }

            public String getOp()
            {
                return op;
            }

            public String getResultStore()
            {
                return resultStore;
            }
        }
    }
}
