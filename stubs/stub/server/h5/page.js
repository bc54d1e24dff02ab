// Shared by the bundle's pages: a node added to the page, and a day from epoch seconds.
function add(parent, tag, text) {
    var node = document.createElement(tag);
    node.textContent = text || "";
    parent.appendChild(node);
    return node;
}

function date(seconds) {
    return new Date(seconds * 1000).toISOString().slice(0, 10);
}
