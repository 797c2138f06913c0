/*
 * microTemplate(template) returns a renderer whose draw(data) replaces each {{dotted.path}}
 * of the template by its value in data (an empty text where the path has no value).
 */
function microTemplate(template) {
    return {
        draw: function (data) {
            return template.replace(/\{\{\s*([\w.]+)\s*\}\}/g, function (match, path) {
                var value = data;
                var names = path.split('.');
                for (var i = 0; i < names.length && value !== undefined && value !== null; i++) {
                    value = value[names[i]];
                }
                return (value === undefined || value === null) ? '' : String(value);
            });
        }
    };
}
